package app.util

object HashUtils {

    /** One step of a generated hashCode: (hash + value's hash) * multiplier; a null value adds 0. */
    @JvmStatic
    fun combineHash(hash: Int, multiplier: Int, value: Any?): Int = (hash + (value?.hashCode() ?: 0)) * multiplier

    /** [value] after [prefix] (a team page's updated chapter: " - " and the chapter's name, after its volume and number). */
    @JvmStatic
    fun prefixedWith(prefix: String, value: String): String = prefix + value
}
