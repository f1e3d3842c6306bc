package app.adapters

import app.model2.ListItem

/**
 * The filter row of a user's comment list: the picked title's [mediaName], the comment [count] and
 * whether the chosen post type is [countable].
 */
data class ActionState(val mediaName: String?, val count: Int, val countable: Boolean) : ListItem
