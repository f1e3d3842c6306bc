package reader

import app.events.UiEvent

/** Asks the reader to close. */
object CloseEvent : UiEvent
