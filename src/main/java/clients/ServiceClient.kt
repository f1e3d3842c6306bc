package clients

/** A client bound to a remote service. */
interface ServiceClient {
    /** The bound service's interface. */
    fun service(): Any?
}
