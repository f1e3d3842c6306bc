package app.feed.items

/** Loading row of the feed list; a large one gets more top padding. */
data class ProgressItem(val isLarge: Boolean)
