/*
 * PagerAdapter that shows one zoomable image per URL. instantiateItem inflates a page, adds it to
 * the pager, records its image view in imageViews and starts a Glide load. That load's
 * ImageLoadListener later adds the page's ImageZoomController to zoomControllers. The page view
 * itself is the key object the pager tracks, so destroyItem only has to remove it.
 */
package app.imageviewer

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.imageview.ShapeableImageView
import ru.zenvavo.ui.preview.image.ImageViewerActivity

class ImagePagerAdapter(
    val activity: ImageViewerActivity,
    val context: Context,
    val urls: List<String>,
) : PagerAdapter() {
    /**
     * Filled by ImageLoadListener once a page's image is ready, so there is an entry only for
     * pages whose load succeeded.
     */
    val zoomControllers: MutableMap<Int, ImageZoomController> = HashMap()
    /**
     * Image view for each page position, stored as soon as the page is built and before its image
     * loads.
     */
    val imageViews: MutableMap<Int, ShapeableImageView> = HashMap()

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as View
        container.removeView(view)
    }

    override fun getCount(): Int = urls.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated with no root; the page is attached to the pager by the addView call below.
        val inflatedView = LayoutInflater.from(context).inflate(2131558577, null as ViewGroup?, false)
        val view = inflatedView as FrameLayout
        val imageView = androidx.viewbinding.ViewBindings.findChildViewById<ShapeableImageView>(inflatedView, 2131362315)
        // A layout without the image child fails at once, with the resource name in the message.
        if (imageView == null) {
            val missingId = inflatedView.resources.getResourceName(2131362315)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
        container.addView(view)
        val seekbarYPosition = activity.pageIndex
        // Only the bottom padding changes, to the activity's pageIndex; the zoom controller
        // subtracts padding when it works out the area the image must fit.
        imageView.setPadding(imageView.paddingLeft, imageView.paddingTop, imageView.paddingRight, seekbarYPosition)
        // ImageZoomController sets this background's alpha directly, so the container must have a
        // non-null background.
        view.setBackground(ColorDrawable(0))
        val image = urls.get(position)
        val context = imageView.context
        // The listener gets this adapter and the position so it can register the page's zoom
        // controller when the drawable is ready.
        com.bumptech.glide.Glide.with(context).load(image)
            .listener(ImageLoadListener(activity, imageView, view, this, position))
            .into(imageView)
        imageViews.put(position, imageView)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself, so the view matches only its own page
        // object.
        return view.equals(`object`)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {}
}
