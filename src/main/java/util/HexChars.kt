package util

object HexChars {
    @JvmField
    val HEX_DIGITS = "0123456789abcdef".toCharArray()

    /** The shared buffer for a SHA-256 digest in hex: 64 chars. Lock it while in use. */
    @JvmField
    val DIGEST_CHARS = CharArray(64)
}
