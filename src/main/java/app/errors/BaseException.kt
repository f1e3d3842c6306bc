package app.errors

/** The app's own failures, each with a message for the log. */
open class BaseException(message: String?) : Exception(message)
