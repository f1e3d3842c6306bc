package app.network2

/**
 * Where the app's HTTP API is reached. The Java system property [PROPERTY] (for example
 * `-Dzenvavo.api.url=http://127.0.0.1:8080`, as tests and the start command set it for the local
 * stand-in in stubs/server) replaces the host written in the calling code; unset, that host is kept.
 */
object ApiHost {
    const val PROPERTY = "zenvavo.api.url"

    /** The base to put before an API path: the setting when given, else [codeHost]. */
    fun base(codeHost: String): String = System.getProperty(PROPERTY)?.trimEnd('/') ?: codeHost
}
