/*
 * Turns a view click into one CommentActions call, picked by the integer action given at
 * construction: 0 refreshes, 2 reports with a null comment and 3 dismisses.
 */
package app.feed.delegates

import android.view.View
import app.comments3.CommentActions

class ButtonActionListener(private val callback: CommentActions, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                callback.refresh()
            }

            1 -> {
                callback.clearComments()
            }

            2 -> {
                callback.reportComment(null)
            }

            3 -> {
                callback.dismiss()
            }

            else -> {
                // Codes outside 0 to 3 fall back to clearing, the same call as 1.
                callback.clearComments()
            }
        }
    }
}
