package app.chapters

/** The chapter tab's content before anything is loaded: no message to show. */
object EmptyMessage : app.listing2.ListItem
