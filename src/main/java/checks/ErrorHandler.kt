package checks

import errors.ProcessingException

/** Decides what becomes of a processing error: swallow it or rethrow it. */
interface ErrorHandler {
    fun handle(error: ProcessingException?)
}
