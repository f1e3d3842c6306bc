/*
 * Image view that loads a Uri through Glide and sizes itself from the loaded drawable's intrinsic
 * dimensions. setImage registers the view as both request listener and target. onResourceReady
 * then records sWidth and sHeight and notifies the image event listener before Glide sets the
 * drawable. onMeasure keeps the image's aspect ratio on any side not measured EXACTLY.
 */
package app.reader.zoom

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

abstract class ZoomImageView(
  context: Context,
  attrs: AttributeSet?
) : AppCompatImageView(context, attrs), RequestListener<Drawable> {

  var sHeight = 0
  var sWidth = 0

  var onImageEventListener: SubsamplingScaleImageView.OnImageEventListener? = null

  // false: Glide still hands the result to the target (this view)
  override fun onLoadFailed(error: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
    onImageEventListener?.onImageLoadError(error)
    return false
  }

  override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
    val drawable = resource
    sWidth = drawable.intrinsicWidth
    sHeight = drawable.intrinsicHeight

    // scale
    if (sWidth > 0) {
      val matrix = Matrix()
      val scale = width / sWidth.toFloat()
      matrix.setScale(scale, 1f)
    }

    onImageEventListener?.onReady()
    // Returning false lets Glide deliver the drawable to this view as usual.
    return false
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val wm = MeasureSpec.getMode(widthMeasureSpec)
    val hm = MeasureSpec.getMode(heightMeasureSpec)
    var width = MeasureSpec.getSize(widthMeasureSpec)
    var height = MeasureSpec.getSize(heightMeasureSpec)
    val widthWrapContent = wm != MeasureSpec.EXACTLY
    val heightWrapContent = hm != MeasureSpec.EXACTLY
    // Until an image with positive width and height is known, the spec sizes are used unchanged.
    if (sWidth > 0 && sHeight > 0) {
      if (widthWrapContent && heightWrapContent) {
        width = sWidth
        height = sHeight
      } else if (heightWrapContent) {
        // Example: a 1000×1500 image with an exact width of 400 gets a height of 400 × 1.5 = 600.
        val scale = sHeight / sWidth.toDouble()
        height = (width * scale).toInt()
      } else if (widthWrapContent) {
        val scale = sWidth / sHeight.toDouble()
        width = (height * scale).toInt()
      }
    }
    // The suggested minimum, from minWidth or minHeight and the background, still wins over
    // smaller computed sizes.
    width = width.coerceAtLeast(suggestedMinimumWidth)
    height = height.coerceAtLeast(suggestedMinimumHeight)
    setMeasuredDimension(width, height)
  }

  fun setImage(uri: Uri) {
    // Disk caching is off, so each call fetches the Uri again unless Glide's memory cache already
    // holds it.
    Glide
      .with(this)
      .load(uri)
      .dontAnimate()
      .dontTransform()
      .diskCacheStrategy(DiskCacheStrategy.NONE)
      .listener(this)
      .into(this)
  }
}
