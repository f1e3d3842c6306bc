package app.image

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Loads pictures from the network into image views. */
object ImageLoader {

    /** Loads the picture at [url] into [view], showing [placeholder] until it arrives or when it fails. */
    @JvmStatic
    fun load(view: ImageView, url: String?, @DrawableRes placeholder: Int) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view)
    }

    /** [load] under the name the team page's rows (app.team.adapter.ItemBinder) call it by. */
    @JvmStatic
    fun loadImage(view: ImageView, url: String?, @DrawableRes placeholder: Int) = load(view, url, placeholder)

    /** Loads the picture at [url] into [view], blurred when [blurred] (a collection card's covers). */
    @JvmStatic
    fun loadBlurred(view: ImageView, url: String, blurred: Boolean) {
        val request = Glide.with(view).load(url)
        (if (blurred) request.transform(Blur) else request).into(view)
    }

    /** Blurs by scaling the picture down to a sixteenth and back up, filtered. */
    private object Blur : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val small = Bitmap.createScaledBitmap(toTransform, maxOf(1, toTransform.width / 16), maxOf(1, toTransform.height / 16), true)
            return Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update("blur".toByteArray())
    }
}
