package app.checks

object ArgumentChecks {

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

    /** Refuses 0, the "none" of an int enum, as the value of the required argument [name]. */
    @JvmStatic
    fun checkType(value: Int, name: String) {
        require(value != 0) { "$name must not be none" }
    }
}
