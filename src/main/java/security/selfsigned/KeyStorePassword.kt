package security.selfsigned

/**
 * Default lazy is synchronized, so concurrent first reads share one generated result.
 */
object KeyStorePassword {
    val password = "password".toCharArray()

    // Self-signed certificates for localhost, created on first use.
    private val localhostCertificates by lazy(SelfSignedCertificateFactory)
}
