package app.downloads

import android.view.View

internal class ToolbarClickListener(
    private val owner: DownloadsFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Kind 0 navigates up; every other kind opens the period filter popup.
        when (kind) {
            0 -> owner.navigateUp()
            // Every other kind, the period button's popup, waits in ToolbarClickListenerPending.kt.
        }
    }
}
