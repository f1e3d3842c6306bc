package app.comments4

import android.os.SystemClock
import android.view.View
import ru.zenvavo.ui.preview.image.ImageViewerActivity

internal class DebouncedImageClickListener(
    private val fragment: TitleFragment,
    private val item: MediaDetails,
) : View.OnClickListener {

    /**
     * Starts at 0, so the first click passes once uptime exceeds 600 ms.
     */
    private var lastClickTime: Long = 0

    override fun onClick(view: View) {
        val currentTime = SystemClock.uptimeMillis()
        val elapsed = currentTime - lastClickTime
        // Updated even for ignored clicks, so taps that keep coming under 600 ms apart never open
        // the viewer.
        lastClickTime = currentTime
        if (elapsed <= 600L) return

        val appCtx = fragment.requireContext()
        val viewerIntent = ImageViewerActivity.createImageViewerIntent(
            fragment.requireActivity(),
            arrayListOf(item.sourceId),
            0,
            true,
        )
        appCtx.startActivity(viewerIntent)
    }
}
