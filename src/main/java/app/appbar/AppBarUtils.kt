package app.appbar

object AppBarUtils {

    /** [prefix] followed by [id], e.g. "/api/comments/" and 5 give "/api/comments/5". */
    @JvmStatic
    fun buildPath(id: Long, prefix: String): String = prefix + id

    /** [buildPath] under the name the collection editor's events read. */
    @JvmStatic
    fun tagFor(id: Long, prefix: String): String = buildPath(id, prefix)

    /** The built [path] with [separator] and [value] appended; a null or empty value adds nothing. */
    @JvmStatic
    fun appendParam(path: StringBuilder, separator: String, value: String?): String {
        if (!value.isNullOrEmpty()) path.append(separator).append(value)
        return path.toString()
    }
}
