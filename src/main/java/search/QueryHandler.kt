package search

/** Takes the text typed into a search view; null when the box is cleared. */
interface QueryHandler {
    fun onQueryChanged(query: String?)
}
