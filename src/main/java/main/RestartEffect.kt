package main

import app.events.UiEvent

/** Starts the main screen over with the intent it was started with. */
object RestartEffect : UiEvent
