package app.adapters

import app.model2.ListItem

/** The row shown in a user's comment list while its first page loads. */
object ProgressItem : ListItem
