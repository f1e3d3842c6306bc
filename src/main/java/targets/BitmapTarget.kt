/*
 * Callback handed a loaded bitmap and its optional Glide transition.
 */
package targets

import android.graphics.Bitmap
import com.bumptech.glide.request.transition.Transition

/** Receives a loaded bitmap. */
interface BitmapTarget {
    fun onBitmapReady(bitmap: Bitmap, transition: Transition<in Bitmap>?)
}
