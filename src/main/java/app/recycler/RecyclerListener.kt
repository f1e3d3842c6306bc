package app.recycler

/** A list screen that its error and pull-to-refresh rows ask to load again. */
interface RecyclerListener {
    /** The error row's retry button was pressed. */
    fun onRetry()

    /** The list was pulled to refresh. */
    fun onRefresh()
}
