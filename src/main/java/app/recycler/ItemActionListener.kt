package app.recycler

/** A screen that list items report actions to. */
interface ItemActionListener {
    /** An item's button asks for the downloads screen (screens whose rows have none keep this empty). */
    fun openDownloads() {}

    /** An error row's retry folded its buttons (ToggleClickListener): screens that can load again do so here. */
    fun notifyChanged() {}

    /** A pick of the list's controls: [itemType] the section, [position] the entry (a user's comments list). */
    fun onItemAction(itemType: Int, position: Int, data: String?) {}

    /** An item asks for the list again (a user's comments list reloads). */
    fun onCallback() {}
}
