package app.bookmarks.folder

import android.view.View

class DialogCancelListener(
    val owner: ColorPickerDialog,
    val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Every index leads to the same dismiss() call, so index does not
        // change the outcome.
        when (index) {
            0 -> {
                owner.dismiss()
            }

            1 -> {
                owner.dismiss()
            }

            else -> {
                owner.dismiss()
            }
        }
    }
}
