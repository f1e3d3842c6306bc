package main

import app.events.UiEvent

/** Asks the main screen to show its sign-in dialog. */
object ShowDialogEffect : UiEvent
