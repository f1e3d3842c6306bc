package app.list.items

/** An entry of a favourites list: a favourite, a title, the load-more row or the empty state. */
interface ListEntry
