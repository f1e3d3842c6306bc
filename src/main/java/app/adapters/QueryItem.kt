package app.adapters

import app.model2.ListItem

/** The search row at the top of a user's comment list, holding the current [query]. */
data class QueryItem(val query: String?) : ListItem
