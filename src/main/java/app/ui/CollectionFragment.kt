package app.ui

/** The home feed's screen as its list sees it: load the feed, reload it, take a row's event. */
interface CollectionFragment {
    fun loadData()
    fun refresh()
    fun onAdapterEvent(position: Int, item: Any?)
}
