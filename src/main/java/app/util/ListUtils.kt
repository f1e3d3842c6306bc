package app.util

/** List helpers of the rows' binders. */
object ListUtils {
    /** [array]'s element at [index], or null past its end. */
    @JvmStatic
    fun <T> getOrNull(index: Int, array: Array<T>): T? = array.getOrNull(index)
}
