package app.image

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/** Loads pictures from the network into image views. */
object ImageLoader {

    /** Loads the picture at [url] into [view], showing [placeholder] until it arrives or when it fails. */
    @JvmStatic
    fun load(view: ImageView, url: String?, @DrawableRes placeholder: Int) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view)
    }
}
