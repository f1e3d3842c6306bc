package app.checks

import api.ContentType

object ArgumentChecks {

    /** Refuses an int enum constant (numbered from 1) that is unset, 0, as a null [name] is refused. */
    @JvmStatic
    fun requireValid(value: Int, name: String) {
        if (value == 0) throw NullPointerException(name)
    }

    /** [path] (ending in "page=") with the page number and the raw [query], which starts with "&". */
    @JvmStatic
    fun buildPagePath(path: StringBuilder, page: Int, query: String?): String {
        path.append(page)
        if (query != null) path.append(query)
        return path.toString()
    }

    /** [value] as the text of a request parameter. */
    @JvmStatic
    fun toParam(value: Int): String = value.toString()

    /**
     * The download folder of a source's kind of title, from its id (SourceType.columnCount): 2 is
     * novels, 3 anime, any other id manga, named as [ContentType] names them.
     */
    @JvmStatic
    fun sanitize(sourceId: Int): String = when (sourceId) {
        2 -> ContentType.NOVEL
        3 -> ContentType.ANIME
        else -> ContentType.MANGA
    }.toString()

    /** Refuses 0, the "none" of an int enum, as the value of the required argument [name]. */
    @JvmStatic
    fun checkType(value: Int, name: String) {
        require(value != 0) { "$name must not be none" }
    }

    /** [prefix] followed by [value]: a people row's count of the persons it doesn't name ("+ 3"), a user row's status ("#..."). */
    @JvmStatic
    fun prefixed(value: Any?, prefix: String): String = prefix + value

    /** [first], [separator] and [second] as one text: a similar title's type and relation. */
    @JvmStatic
    fun joinWithSeparator(first: String, separator: String, second: String): String = first + separator + second
}
