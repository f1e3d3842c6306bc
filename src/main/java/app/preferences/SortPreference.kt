package app.preferences

/** The comments' sort preference that a comments list's header is handed, as its order popup (ClickHandler 2) reads it. */
typealias SortPreference = app.actions.ItemActions
