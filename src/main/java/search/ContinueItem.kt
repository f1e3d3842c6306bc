package search

/** A group of search results; [item] is the list item that stands for the group itself, if any. */
interface ContinueItem {
    fun item(): ParentFragment?
}
