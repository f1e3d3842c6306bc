package calls

/** A call made on a connected service client; it completes [result]. */
interface ClientCall {
    fun execute(client: Any?, result: Any?)
}
