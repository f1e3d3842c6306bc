package pkce

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

/** The PKCE values of one OAuth sign-in: the secret code verifier and the state sent with it. */
class PkceParams {

    val codeVerifier: String = randomString(64)

    /** Empty until the authorization URL is first built. */
    var state: String = ""

    /** The S256 challenge: the base64url SHA-256 of [codeVerifier], without padding. */
    fun codeChallenge(): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.US_ASCII))
        return Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    companion object {
        private const val UNRESERVED = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~"
        private val random = SecureRandom()

        /** [length] characters of the URL's unreserved set, from a secure random source. */
        @JvmStatic
        fun randomString(length: Int): String =
            String(CharArray(length) { UNRESERVED[random.nextInt(UNRESERVED.length)] })
    }
}
