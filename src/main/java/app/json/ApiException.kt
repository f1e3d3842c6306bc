package app.json

import app.errors.BaseException

/**
 * Both constructors pass only the message to BaseException.
 */
class ApiException : BaseException {
    constructor(message: String, kind: Int) : super(message)

    constructor(message: String) : super(message)
}
