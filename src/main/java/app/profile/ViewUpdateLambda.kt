package app.profile

import androidx.core.view.isVisible
import app.core2.VersionData
import app.imageviewer.ImageViewerExtras
import app.imageviewer.ImageZoomController
import app.viewer.ViewerImageCallback
import ru.zenvavo.ui.preview.image.ImageViewerActivity

/**
 * Shared callback whose behaviour is selected by [id]; [receiver] is the object it acts on.
 */
@Suppress("UNCHECKED_CAST")
class ViewUpdateLambda(
    @JvmField val id: Int,
    @JvmField val receiver: Any,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (id) {
            2 -> {
                val update = p1 as VersionData?
                val fragment = receiver as SettingsFragment
                // Visibility follows whether an update exists, and the text is set only when it
                // does.
                fragment.binding.viewUpdate.isVisible = update != null
                if (update != null) {
                    val binding = fragment.binding
                    binding.viewUpdate.text = fragment.getString(2131952438, update.versionName)
                }
            }
            // kinds 0, 1, 3-18, 20, 21 and the else (dispose): in ViewUpdateLambdaPending.kt until their receivers compile
            19 -> {
                val controller = p1 as ImageZoomController
                val activity = receiver as ImageViewerActivity
                controller.dismissCallback = ImageViewerExtras(activity, 1)
                // Zoom animations last 300 ms and the minimum scale is 1.14.
                controller.animationDuration = 300L
                controller.minScale = 1.14f
                controller.callback = ViewerImageCallback(21, activity)
            }
            else -> throw IllegalStateException("kind $id")
        }
        return Unit
    }
    // removeShow (source filter tabs): in ViewUpdateLambdaPending.kt until CheckableOverlayView compiles
}
