package theme

import app.helpers.ThemeColors

/** A screen or page that recolours itself with the reader's theme. */
interface ThemeOwner {
    fun applyTheme(theme: ThemeColors)
}
