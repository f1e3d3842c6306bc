package popup

import android.view.View
import com.bumptech.glide.f

/**
 * Shows [tooltip] under [anchor], [y] pixels down, once the layout pass that posted it has run (the title page's
 * search guide, DispatchRunnable's else); an anchor that has left its window by then shows nothing.
 * [views], [owner], [content], [x] and [gravity] as that caller hands them.
 */
class PostLayoutTask(
    private val tooltip: f.Tooltip,
    private val anchor: View,
    views: Array<View>,
    owner: Any?,
    content: View,
    private val x: Int,
    private val y: Int,
    gravity: Int,
) : Runnable {
    override fun run() {
        if (tooltip.canShowOn(anchor)) tooltip.r(anchor, x, y)
    }
}
