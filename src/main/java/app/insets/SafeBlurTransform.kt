package app.insets

import android.graphics.Bitmap

import j6.f

// Ignores blur failures; always returns the input bitmap
class SafeBlurTransform() : f() {
    override fun c(bitmap: Bitmap, radius: Float): Bitmap {
        // An exception from the base blur is caught and dropped, so blurring never fails the
        // caller.
        try {
            super.c(bitmap, radius)
        } catch (e: Exception) {
        }
        return bitmap
    }
}
