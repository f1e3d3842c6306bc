package bookreader

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow

/** The book reader's text settings: the font size of the chapter's text, in sp. */
data class BookReaderSettings(val fontSize: Int)

/**
 * The book reader's text settings, kept in [preferences] under "book_reader_font_size" (16 sp until
 * set) and handed on through [state].
 */
class BookReaderSettingsStore(private val preferences: SharedPreferences) {
    private val state = MutableStateFlow(BookReaderSettings(preferences.getInt("book_reader_font_size", 16)))

    fun state(): MutableStateFlow<BookReaderSettings> = state

    fun setFontSize(fontSize: Int) {
        preferences.edit().putInt("book_reader_font_size", fontSize).apply()
        state.value = state.value.copy(fontSize = fontSize)
    }
}
