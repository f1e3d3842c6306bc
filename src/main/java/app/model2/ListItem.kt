package app.model2

/** An item of a sectioned list; lists tell items apart by their equals and hashCode. */
interface ListItem
