package app.events

/** Something a view model sends once for its screen to show (a toast, a changed item...). */
interface UiEvent
