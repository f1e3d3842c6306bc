package app.recycler

/** A screen that list items report actions to. */
interface ItemActionListener {
    /** An item's button asks for the downloads screen. */
    fun openDownloads()

    /** An item changed in place (expanded or collapsed); screens that track it override this. */
    fun notifyChanged() {}
}
