/*
 * Keys on a nullable string plus an index that stays null, so in practice equality depends only on
 * the string.
 */
package app.ui.reader

class StringIntKey(
    val key: String?
) : ProfileCallbacks {

    val index: Int? = null

    override fun equals(other: Any?): Boolean {
        if (other !is StringIntKey) return false
        return other.key == key && other.index == index
    }

    /**
     * hashCode on a null key or index uses Kotlin's null-safe extension, which yields 0.
     */
    override fun hashCode(): Int = 31 * key.hashCode() + index.hashCode()

}
