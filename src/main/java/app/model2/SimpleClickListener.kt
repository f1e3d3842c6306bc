/*
 * Maps a plain click to one no-argument callback: actionId 0 loads more, 1 refreshes, and any
 * other value, such as 2, retries.
 */
package app.model2

import android.view.View
import app.ui.presenter.MediaViewCallbacks

class SimpleClickListener(val callback: MediaViewCallbacks, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (this.actionId) {
            0 -> this.callback.onLoadMore()
            1 -> this.callback.onRefresh()
            else -> this.callback.onRetry()
        }
    }
}
