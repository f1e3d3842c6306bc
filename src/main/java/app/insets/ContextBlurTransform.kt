package app.insets

import android.content.Context
import android.graphics.Bitmap

import j6.g_2

// Ignores blur failures; always returns the input bitmap
class ContextBlurTransform(
	context: Context,
    ) : g_2(context) {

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
