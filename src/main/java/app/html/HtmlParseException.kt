package app.html

import java.io.IOException

/** The HTML of a text could not be read. */
class HtmlParseException(cause: IOException? = null) : RuntimeException(cause)
