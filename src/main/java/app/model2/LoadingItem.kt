package app.model2

/** The last row of the title's info list while its next part loads. */
object LoadingItem : ListItem
