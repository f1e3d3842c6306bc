package errors

import app.events.UiEvent

/** A failure that the screen shows as [effect] (a toast, a dialog...). */
class EffectException(val effect: UiEvent) : Exception()
