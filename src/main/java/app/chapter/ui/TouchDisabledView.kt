/*
 * Zoom image view whose onTouchEvent always returns false, so it never handles touches itself.
 */
package app.chapter.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import app.reader.zoom.ZoomImageView

internal class TouchDisabledView(context: Context, attrs: AttributeSet?) : ZoomImageView(context, attrs) {
	
	override fun onTouchEvent(event: MotionEvent): Boolean = false
}
