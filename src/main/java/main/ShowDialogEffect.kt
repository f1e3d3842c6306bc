package main

import app.events.UiEvent

/** Asks the main screen to show its dialog (MainActivity.handleEffect). */
object ShowDialogEffect : UiEvent
