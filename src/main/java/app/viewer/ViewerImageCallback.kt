package app.viewer

import android.widget.ImageView
import ru.zenvavo.ui.preview.image.ImageViewerActivity

/**
 * The image viewer's side of a page's zoom controller (ImageZoomController.callback, set by
 * ViewUpdateLambda kind 19): [delegate] is the viewer, which the controller closes when an image
 * is flung off screen, and [applyZoom] fades the viewer's background as the image is dragged away.
 */
class ViewerImageCallback(val kind: Int, val delegate: Any) {

    /** Dismiss progress 0 keeps the background opaque, 0.25 gives alpha 0.75, 1 clears it. */
    fun applyZoom(imageView: ImageView, progress: Float) {
        (delegate as ImageViewerActivity).setBackgroundAlpha(1f - progress)
    }
}
