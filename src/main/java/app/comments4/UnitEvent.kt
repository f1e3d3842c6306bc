package app.comments4

import app.events.UiEvent

/** Sent on the title page's event channel when an action needs a signed-in user: the page asks to sign in. */
object UnitEvent : UiEvent
