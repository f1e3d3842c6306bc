package errors

/** An error raised while processing; an [checks.ErrorHandler] decides whether it goes on. */
class ProcessingException(message: String?, cause: Throwable?) : Exception(message, cause)
