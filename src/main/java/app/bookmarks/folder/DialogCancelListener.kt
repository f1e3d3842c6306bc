package app.bookmarks.folder

import android.view.View

class DialogCancelListener(
    val owner: ColorPickerDialog,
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
