package app.json

import app.errors.BaseException
import ru.zenvavo.client.model.Toast

/**
 * Both constructors pass only the message to BaseException.
 */
class ApiException : BaseException {
    /** What the user is told about the failure. */
    val toast: Toast

    constructor(toast: Toast) : super(toast.message) {
        this.toast = toast
    }

    /** [kind] is the type of the toast that tells the user [message]. */
    constructor(message: String, kind: Int) : super(message) {
        toast = Toast(kind, message)
    }

    constructor(message: String) : super(message) {
        toast = Toast(3, message)
    }
}
