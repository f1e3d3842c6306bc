/*
 * Gives each book-reader theme a fixed background and text colour built from RGB parts, returned
 * through ThemeColors just like CustomReaderTheme's user-chosen pair.
 */
package theme

import android.graphics.Color
import app.helpers.ThemeColors

/** The book reader's themes, kept under "book_reader_theme" by their lower-case names. */
enum class ReaderTheme(private val background: Int, private val text: Int) : ThemeColors {
    /**
     * Dark background with light text, as in GRAY; the other four have light backgrounds with dark
     * text.
     */
    DEFAULT(Color.rgb(0x1C, 0x1C, 0x1E), Color.rgb(0xE0, 0xE0, 0xE0)),
    LIGHT(Color.WHITE, Color.rgb(0x21, 0x21, 0x21)),
    BANANA(Color.rgb(0xF8, 0xF0, 0xC8), Color.rgb(0x3A, 0x33, 0x20)),
    APELSIN(Color.rgb(0xF9, 0xE0, 0xC4), Color.rgb(0x3D, 0x2A, 0x15)),
    GRAY(Color.rgb(0x4A, 0x4A, 0x4A), Color.rgb(0xE6, 0xE6, 0xE6)),
    LIME(Color.rgb(0xE6, 0xF2, 0xC8), Color.rgb(0x2B, 0x33, 0x18));

    override fun backgroundColor() = background

    override fun textColor() = text
}
