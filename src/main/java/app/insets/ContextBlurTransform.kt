package app.insets

import android.content.Context
import android.graphics.Bitmap

import eightbitlab.com.blurview.RenderScriptBlur

// Ignores blur failures; always returns the input bitmap
class ContextBlurTransform(
	context: Context,
    ) : RenderScriptBlur(context) {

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
