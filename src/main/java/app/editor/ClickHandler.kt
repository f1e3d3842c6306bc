/*
 * Routes a click on an AttachmentView by its action code. Codes 0, 1 and 2 all pass the clicked
 * view and the attachment view to onOptionsClick. Any other code offers the view's attachment to
 * the editor callback through insertAttachment, but only when that attachment has no name.
 */
package app.editor

import android.view.View

class ClickHandler(
    val view: AttachmentView,
    val actionCode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Each branch reads its callback when the click happens, so a callback assigned after
        // construction is used. A null callback makes the click do nothing.
        when (actionCode) {
            0 -> {
                val callback = view.onOptionsClick
                if (callback != null) {
                    callback.invoke(v, view)
                }
            }
            1 -> {
                val callback = view.onOptionsClick
                if (callback != null) {
                    callback.invoke(v, view)
                }
            }
            2 -> {
                val callback = view.onOptionsClick
                if (callback != null) {
                    callback.invoke(v, view)
                }
            }
            else -> {
                // An attachment without a name is handed to the editor callback.
                val imgData = view.imageFormat
                // Every link in this chain must be non-null to reach insertAttachment: the image
                // format, its attachment, the editor and its callback. If any one is missing, the
                // click is dropped.
                if (imgData != null) {
                    val attachment = imgData.attachment
                    if (attachment != null) {
                        val editText = view.editTextFormattingView
                        if (editText != null) {
                            val name = attachment.name
                            // A null name and a zero-length name are handled the same way. An
                            // attachment that has a name is ignored here.
                            if (name == null || name.length == 0) {
                                val callback = editText.callback
                                if (callback != null) {
                                    callback.insertAttachment(attachment, editText, view)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
