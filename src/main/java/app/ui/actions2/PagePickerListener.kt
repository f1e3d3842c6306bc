package app.ui.actions2

/** The host of a [PagePickerDialogFragment]: told the page that the user picked. */
interface PagePickerListener {
    fun onPagePicked(page: Int)
}
