package bookreader

import app.events.UiEvent

/** The text settings (font size) changed: the page lays its text out again. */
object ReaderSettingsEvent : UiEvent
