/*
 * Opens the title's image in the image viewer, ignoring any tap within 600 ms of the previous one.
 */
package app.comments4

import android.os.SystemClock
import android.view.View
import app.manga.data.MangaDetails
import app.util2.CommonUtils

internal class DebouncedImageClickListener(
    private val fragment: TitleFragment,
    private val item: MangaDetails,
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(view: View) {
        val currentTime = SystemClock.uptimeMillis()
        val elapsed = currentTime - lastClickTime
        // The time is stored even for an ignored tap, so taps at 5000, 5500 and 6000 ms open the
        // viewer only once.
        lastClickTime = currentTime
        if (elapsed <= 600L) return

        val appCtx = fragment.requireContext()
        val viewerIntent = CommonUtils.createImageViewerIntent(
            fragment.requireActivity(),
            listOfNotNull(item.imageUrl),
            0,
            true,
        )
        appCtx.startActivity(viewerIntent)
    }
}
