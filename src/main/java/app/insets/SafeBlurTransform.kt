package app.insets

import android.graphics.Bitmap

import eightbitlab.com.blurview.RenderEffectBlur

// Ignores blur failures; always returns the input bitmap
class SafeBlurTransform() : RenderEffectBlur() {
    override fun blur(bitmap: Bitmap, radius: Float): Bitmap {
        // An exception from the base blur is caught and dropped, so blurring never fails the
        // caller.
        try {
            super.blur(bitmap, radius)
        } catch (e: Exception) {
        }
        return bitmap
    }
}
