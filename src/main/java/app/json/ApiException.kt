package app.json

import app.errors.BaseException
import ru.zenvavo.client.model.Toast

/**
 * Both constructors pass only the message to BaseException.
 */
class ApiException : BaseException {
    /** What the user is told about the failure; null when it is only logged. */
    var toast: Toast? = null
        private set

    constructor(toast: Toast) : super(toast.message) {
        this.toast = toast
    }

    constructor(message: String, kind: Int) : super(message)

    constructor(message: String) : super(message)
}
