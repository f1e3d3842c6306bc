package app.bookmarks.folder

import android.view.View

class DismissClickListener(
    val owner: FolderPickerDialog,
    val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Every index leads to the same dismissInternal(false, false) call, so index does not
        // change the outcome.
        when (index) {
            0 -> {
                owner.dismissInternal(false, false)
            }

            1 -> {
                owner.dismissInternal(false, false)
            }

            else -> {
                owner.dismissInternal(false, false)
            }
        }
    }
}
