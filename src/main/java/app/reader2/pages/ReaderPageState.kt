package app.reader2.pages

import app.ui.reader.ProfileCallbacks

/** A page of the reader's list that stands for a state rather than a page of the chapter. */
enum class ReaderPageState : ProfileCallbacks {
    /** The title is shown to signed-in users only. */
    AUTH_REQUIRED,
}
