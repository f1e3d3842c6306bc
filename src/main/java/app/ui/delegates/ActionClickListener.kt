/*
 * Sends every click to listener.openDownloads; the clicked view is unused, and each mode,
 * including any beyond 0 and 1, makes that same call.
 */
package app.ui.delegates

import android.view.View
import app.recycler.ItemActionListener

class ActionClickListener(
    val listener: ItemActionListener,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> listener.openDownloads()
            1 -> listener.openDownloads()
            else -> listener.openDownloads()
        }
    }
}
