package app.ui.adapter2

/** The progress row shown below the items while the next page loads. */
object LoadingItem : ListItem
