/*
 * Wraps the reader's ScalingRecyclerView and feeds every touch event to a scale detector and a
 * scroll/long-press detector before the usual dispatch to the children.
 */
package ru.zenvavo.ui.reader.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import app.reader2.LongPressGestureDetector
import app.reader.zoom.ZoomGestureListener
import app.reader.zoom.ZoomScaleListener

class ScalingFrameLayout(
	context: Context, attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0) {

	private val scaleDetector = ScaleGestureDetector(
		context,
		ZoomScaleListener(0, this),
	)
	private val scrollDetector = LongPressGestureDetector(
		context,
		ZoomGestureListener(0, this),
	)

	/**
	 * Lazily casts the first child, so by first access that child must exist and be a
	 * ScalingRecyclerView, or the cast throws.
	 */
	val recyclerView: ScalingRecyclerView by lazy {
		getChildAt(0) as ScalingRecyclerView
	}

	override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
		if (ev == null) {
			return false
		}
		val handledByScroll = scrollDetector.onTouchEvent(ev)
		// The scroll detector runs first and the scale detector sits on the left of the ||, so
		// both detectors see every event.
		val handled = scaleDetector.onTouchEvent(ev) || handledByScroll

		// Children always receive the event, even when a detector consumed it
		return super.dispatchTouchEvent(ev) || handled
	}
}
