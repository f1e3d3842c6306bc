package main

import app.events.UiEvent

/** Opens the OAuth authorization page [url] in the sign-in activity. */
class OpenAuthEffect(val url: String) : UiEvent
