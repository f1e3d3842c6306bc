package app.ui.adapter

/** The empty row that follows a loaded page of collections while more can be loaded. */
object SpacerItem : CollectionItem
