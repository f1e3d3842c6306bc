/*
 * Glide request listener for one pager page. On success it builds an ImageZoomController over that
 * page's image view and container, passes it to a ViewUpdateLambda and stores it in the adapter's
 * zoomControllers under the page position. Failure and success can both release the activity's
 * postponed enter transition, so a failed load does not leave the transition waiting. Both
 * callbacks return false, so Glide still completes the request itself.
 */
package app.imageviewer

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.profile.ViewUpdateLambda
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import ru.zenvavo.ui.preview.image.ImageViewerActivity

class ImageLoadListener(
    val activity: ImageViewerActivity,
    val imageView: ImageView,
    val container: ViewGroup,
    val adapter: ImagePagerAdapter,
    val position: Int,
) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // Any failed page releases the transition, whatever its position, so the activity is not
        // left postponed.
        activity.startPostponedEnterTransition()
        return false
    }

    override fun onResourceReady(
        resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        val drawable = resource as Drawable?
        val startTag = ImageViewerActivity.NO_FLAGS
        val defaultInterpolator = ImageZoomController.sDecelerateInterpolator
        val func = ViewUpdateLambda(19, activity)
        val controller = ImageZoomController(
            imageView as ShapeableImageView,
            container as FrameLayout
        )
        (func as (Any?) -> Unit).invoke(controller as Any?)
        // Keyed by page position; a later successful load for the same position replaces the
        // earlier controller.
        adapter.zoomControllers[position] = controller
        // Only the page the viewer opened on releases the transition, so it starts once that image
        // is ready and not when a neighbouring page finishes.
        if (position == activity.startIndex.value) {
            activity.startPostponedEnterTransition()
        }
        // false: Glide still puts the image into the view.
        return false
    }
}
