package app.ui.reader

/**
 * An item of the reader's page list (pages, chapter ends, comments): the list is handed over as
 * `List<ProfileCallbacks>` and its items compare by value.
 */
interface ProfileCallbacks
