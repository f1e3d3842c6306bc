package app.model2

/** The "show all" card closing a shortened section of the title's info list. */
object ShowMoreItem : ListItem
