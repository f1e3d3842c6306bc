package app.recycler

/** A screen that hides the main screen's bottom navigation while it is on top of its tab. */
interface CommentsScreen
