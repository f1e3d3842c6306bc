package theme

import app.helpers.ThemeColors

/** A theme of the reader's own colors, kept as "book_reader_background_color" and "book_reader_text_color". */
class CustomReaderTheme(private val background: Int, private val text: Int) : ThemeColors {
    override fun backgroundColor() = background

    override fun textColor() = text
}
