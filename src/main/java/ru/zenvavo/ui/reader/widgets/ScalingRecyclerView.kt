/*
 * Pans a zoomed reader list by hand: touch events move ZoomHelper's zoomView within clamped bounds
 * while the RecyclerView keeps its own scrolling. ZoomHelper holds the shared gesture state
 * (scale, active pointer, touch start, bounds), and dispatchTouchEvent and onTouchEvent both
 * update it for each action. onScrolled records the first and last visible positions, and
 * onScrollStateChanged turns them into flags that limit vertical panning.
 */
package ru.zenvavo.ui.reader.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listing2.TouchEventListener
import app.reader.zoom.ZoomHelper

class ScalingRecyclerView(
	context: Context,
	attrs: AttributeSet?,
) : RecyclerView(context, attrs, 0) {
	/**
	 * Positions stored by onScrolled. onScrollStateChanged turns them into the flags that permit vertical panning while
	 * zoomed.
	 */
	private var lastVisiblePosition: Int = 0
	var lastItemVisible = false
	var firstItemVisible = false
	private var firstVisiblePosition: Int = 0
	var readerGestureListener: TouchEventListener? = null

	val gestureHelper = ZoomHelper(this)
	val interpolator: DecelerateInterpolator get() = gestureHelper.interpolator

	var onSingleTapPrediction: ((View) -> Boolean)? = null

	/**
	 * The setter forwards the callback to gestureHelper so zoom changes reach it; init does the
	 * same with the starting null.
	 */
	var onScaleTarget: ((scale: Float) -> Unit)? = null
		set(value) {
			field = value
			gestureHelper.onZoomChanged = value
		}
	var doubleTapZoom: (() -> Boolean)? = null
	var disallowInterceptTouchEvent: Boolean = false

	init {
		gestureHelper.onZoomChanged = onScaleTarget
	}

	override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
		// While zoomed in, keep the parent from taking over horizontal drags inside the image bounds
		return if (disallowInterceptTouchEvent && gestureHelper.scale > 1f && event != null) {
			val zoomView = gestureHelper.zoomView
			val imageBounds = gestureHelper.imageBounds
			when (event.actionMasked) {
				MotionEvent.ACTION_DOWN -> {
					gestureHelper.touchStartX = event.x
					gestureHelper.touchStartY = event.y
					gestureHelper.activePointer = event.getPointerId(0)
					gestureHelper.translateAnimator.value.cancel()
					// On down, parent interception is blocked only when the zoom view's x lies
					// strictly inside the image bounds.
					if (zoomView.x > imageBounds.left && zoomView.x < imageBounds.right) {
						zoomView.parent?.requestDisallowInterceptTouchEvent(true)
					}
				}
				MotionEvent.ACTION_POINTER_DOWN -> {
					gestureHelper.activePointer = event.getPointerId(event.actionIndex)
					gestureHelper.touchStartX = event.getX(event.actionIndex)
					gestureHelper.touchStartY = event.getY(event.actionIndex)
				}
				MotionEvent.ACTION_POINTER_UP -> {
					// When the active pointer lifts, the other of the first two pointers takes
					// over: with pointers at indices 0 and 1, lifting index 0 moves tracking to
					// index 1.
					val index = if (event.actionIndex == 0) 1 else 0
					if (event.getPointerId(event.actionIndex) == gestureHelper.activePointer) {
						gestureHelper.touchStartX = event.getX(index) + 0.5f
						gestureHelper.touchStartY = event.getY(index) + 0.5f
						gestureHelper.activePointer = event.getPointerId(index)
					}
				}
				MotionEvent.ACTION_UP -> {
					gestureHelper.activePointer = MotionEvent.INVALID_POINTER_ID
					gestureHelper.touchStartX = -1f
					gestureHelper.touchStartY = -1f
				}
				MotionEvent.ACTION_CANCEL -> {
					gestureHelper.activePointer = MotionEvent.INVALID_POINTER_ID
					gestureHelper.touchStartX = -1f
					gestureHelper.touchStartY = -1f
				}
				MotionEvent.ACTION_MOVE -> {
					// A stale pointer id gives -1 and falls back to the primary pointer's
					// coordinates.
					val pointerIndex = try {
						event.findPointerIndex(gestureHelper.activePointer)
					} catch (ignored: Throwable) {
						-1
					}
					val x = if (pointerIndex == -1) event.x else event.getX(pointerIndex)
					val dx = x - gestureHelper.touchStartX
					// At a bound, a drag toward that side also blocks the parent: rightward at or
					// left of the left bound, leftward at or past the right bound.
					if (dx > 0f && zoomView.x <= imageBounds.left) {
						zoomView.parent?.requestDisallowInterceptTouchEvent(true)
					} else if (dx < 0f && zoomView.x >= imageBounds.right) {
						zoomView.parent?.requestDisallowInterceptTouchEvent(true)
					}
				}
			}
			// Both branches dispatch normally; being zoomed only adds the parent-interception
			// requests made first.
			super.dispatchTouchEvent(event)
		} else {
			super.dispatchTouchEvent(event)
		}
	}

	/**
	 * lastItemVisible needs childCount above zero and the stored last position to equal itemCount minus one.
	 */
	override fun onScrollStateChanged(state: Int) {
		val layoutManager = layoutManager
		// Here itemCount holds the attached child count and stick the adapter item count; with 10
		// items and a last visible position of 9, lastItemVisible becomes true.
		val itemCount = layoutManager?.childCount ?: 0
		val stick = layoutManager?.itemCount ?: 0
		lastItemVisible = itemCount > 0 && lastVisiblePosition == stick - 1
		firstItemVisible = firstVisiblePosition == 0
	}

	override fun onScrolled(dx: Int, dy: Int) {
		// The cast is unconditional, so any layout manager other than LinearLayoutManager throws
		// here.
		val layoutManager = layoutManager as LinearLayoutManager
		lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
		firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		gestureHelper.viewCenter.set(w.toFloat(), h.toFloat())
	}

	override fun onTouchEvent(event: MotionEvent?): Boolean {
		return if (event != null) {
			val zoomView = gestureHelper.zoomView
			// The gesture detector works in the coordinates of the translated zoom view
			val scaledEvent = MotionEvent.obtain(event)
			// The copy is shifted by the zoom view's translation and recycled after use, and the
			// original event goes to super unchanged.
			scaledEvent.offsetLocation(zoomView.x, zoomView.y)
			val handledByGestureDetector = gestureHelper.gestureDetector.onTouchEvent(scaledEvent)
			when (event.actionMasked) {
				MotionEvent.ACTION_DOWN -> {
					gestureHelper.touchStartX = event.x
					gestureHelper.touchStartY = event.y
					gestureHelper.activePointer = event.getPointerId(0)
					gestureHelper.translateAnimator.value.cancel()
				}
				MotionEvent.ACTION_POINTER_DOWN -> {
					gestureHelper.activePointer = event.getPointerId(event.actionIndex)
					gestureHelper.touchStartX = event.getX(event.actionIndex)
					gestureHelper.touchStartY = event.getY(event.actionIndex)
				}
				MotionEvent.ACTION_POINTER_UP -> {
					val index = if (event.actionIndex == 0) 1 else 0
					if (event.getPointerId(event.actionIndex) == gestureHelper.activePointer) {
						gestureHelper.touchStartX = event.getX(index) + 0.5f
						gestureHelper.touchStartY = event.getY(index) + 0.5f
						gestureHelper.activePointer = event.getPointerId(index)
					}
				}
				MotionEvent.ACTION_UP -> {
					gestureHelper.activePointer = MotionEvent.INVALID_POINTER_ID
					gestureHelper.touchStartX = -1f
					gestureHelper.touchStartY = -1f
				}
				MotionEvent.ACTION_CANCEL -> {
					gestureHelper.activePointer = MotionEvent.INVALID_POINTER_ID
					gestureHelper.touchStartX = -1f
					gestureHelper.touchStartY = -1f
				}
				// Manual panning runs only when zoomed past 1x and while no pinch is in progress.
				MotionEvent.ACTION_MOVE -> if (gestureHelper.scale > 1f && !gestureHelper.scaling) {
					val pointerIndex = try {
						event.findPointerIndex(gestureHelper.activePointer)
					} catch (ignored: Throwable) {
						-1
					}
					val x = if (pointerIndex == -1) event.x else event.getX(pointerIndex)
					val y = if (pointerIndex == -1) event.y else event.getY(pointerIndex)
					val dx = x - gestureHelper.touchStartX
					var dy = y - gestureHelper.touchStartY
					// Vertical panning only at the start or end of the list
					if (!gestureHelper.recyclerView.firstItemVisible && !gestureHelper.recyclerView.lastItemVisible) {
						dy = 0f
					}
					val slop = gestureHelper.touchSlop
					// Touch slop acts as a dead zone: with a slop of 8, dx 30 scrolls 22 and dx 5
					// scrolls 0; dy is treated the same way.
					val scrollX = if (dx > 0) (dx - slop).coerceAtLeast(0f) else (dx + slop).coerceAtMost(0f)
					val scrollXCalled = scrollX != 0f
					val scrollY = if (dy > 0) (dy - slop).coerceAtLeast(0f) else (dy + slop).coerceAtMost(0f)
					if (scrollY != 0f || scrollXCalled) {
						// clampToBounds keeps the new translation inside the allowed range before
						// it is applied.
						val (zoomX, zoomY) = gestureHelper.clampToBounds(
							zoomView.x + scrollX,
							zoomView.y + scrollY,
						)
						zoomView.x = zoomX
						zoomView.y = zoomY
						// The start moves by the scrolled amount, not the raw delta, so the finger
						// stays one slop ahead: after dx 30 moves 22, one more pixel gives dx 9
						// and scrolls 1.
						gestureHelper.touchStartX += scrollX
						gestureHelper.touchStartY += scrollY
					}
				}
			}
			scaledEvent.recycle()
			// Returns true when either the list or the zoom gesture detector handled the event.
			super.onTouchEvent(event) || handledByGestureDetector
		} else {
			super.onTouchEvent(event)
		}
	}
}
