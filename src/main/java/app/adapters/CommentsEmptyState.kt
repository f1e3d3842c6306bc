package app.adapters

import app.model2.ListItem

/** The row shown when a user's comment list has no comments. */
class CommentsEmptyState : ListItem
