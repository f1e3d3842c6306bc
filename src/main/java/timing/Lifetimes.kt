package timing

/**
 * How long synced records stay fresh, in milliseconds.
 */
object Lifetimes {
    /** One day. */
    const val STANDARD: Long = 24L * 60 * 60 * 1000
}
