package app.text.links

/** An adapter whose items the user can reorder by dragging. */
interface MoveAdapter {
    /** Moves the item at [from] to [to]. */
    fun moveItem(from: Int, to: Int)
}
