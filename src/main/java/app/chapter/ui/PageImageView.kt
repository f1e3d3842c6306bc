/*
 * Subsampling image view that pans a wide page horizontally in steps and decides whether a
 * horizontal drag belongs to the image or to the parent pager. Private base-class fields
 * (translation, gesture-start centre, max touch count) are read through reflection.
 * dispatchTouchEvent records the down point and blocks or releases parent interception, depending
 * on whether the image can still move in the drag direction. onTouchEvent lets the base class
 * handle the gesture first and forwards down and up events to the scaling list's gesture detector.
 * It then claims a move only when the image can still scroll that way.
 */
package app.chapter.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import java.lang.reflect.Field
import kotlin.math.abs
import ru.zenvavo.ui.reader.widgets.ReaderPageLayout
import ru.zenvavo.ui.reader.widgets.ScalingRecyclerView

internal class PageImageView(
	context: Context,
	attrs: AttributeSet?,
) : SubsamplingScaleImageView(context, attrs) {

	/**
	 * Movement beyond this many pixels from the down point marks the gesture as a drag.
	 */
	val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

	// Приватные поля SubsamplingScaleImageView, доступные только через рефлексию
	private val vTranslateImplField: Field? by lazy {
		runCatching {
			SubsamplingScaleImageView::class.java.getDeclaredField("vTranslate").apply { isAccessible = true }
		}.getOrNull()
	}
	private val vCenterStartImpl: Field? by lazy {
		runCatching {
			SubsamplingScaleImageView::class.java.getDeclaredField("vCenterStart").apply { isAccessible = true }
		}.getOrNull()
	}
	private val maxTouchCountImpl: Field? by lazy {
		runCatching {
			SubsamplingScaleImageView::class.java.getDeclaredField("maxTouchCount").apply { isAccessible = true }
		}.getOrNull()
	}
	/**
	 * -1 means no pointer is being tracked.
	 */
	private var activePointerId = -1
	private var downX = 0f
	private var downY = 0f
	private var isDragging = false

	/**
	 * maxTranslateX is where the image's right edge meets the view's right edge. For example, a
	 * 1080 view with a 2000-wide source at scale 1 gives -920, so a translate of -920 counts as at
	 * the edge.
	 */
	fun isAtRightEdge(): Boolean = (vTranslateImpl?.x ?: 0f) <= maxTranslateX

	/**
	 * Сдвигает изображение назад на часть ширины, если это возможно
	 */
	fun slideBack(): Boolean {
		if (!isReady) return false
		// Moves the centre by 42% of the view width, e.g. 420 for width 1000, animated over 200
		// ms.
		val step = 0.42f
		val translate = vTranslateImpl?.x ?: 0f
		// In RTL, back means moving right, which is possible while translate is still above
		// maxTranslateX.
		return if (pageLayout?.rtl == true) {
			if (translate > maxTranslateX) {
				val sCenter = PointF((center?.x ?: 0f) + width * step, 0f)
				animateCenter(sCenter)?.withDuration(200)?.start()
				true
			} else false
		} else {
			// In LTR, back means moving left, which is possible while the image's left edge is
			// off-screen (translate below 0).
			if (translate < 0f) {
				val sCenter = PointF((center?.x ?: 0f) - width * step, 0f)
				animateCenter(sCenter)?.withDuration(200)?.start()
				true
			} else false
		}

	}

	/**
	 * Сдвигает изображение вперёд на часть ширины, если это возможно
	 */
	fun slide(): Boolean {
		if (!isReady) return false
		val step = 0.42f
		val translate = vTranslateImpl?.x ?: 0f
		// Mirror of slideBack: forward is leftward in RTL and rightward in LTR.
		return if (pageLayout?.rtl == true) {
			if (translate < 0f) {
				val sCenter = PointF((center?.x ?: 0f) - width * step, 0f)
				animateCenter(sCenter)?.withDuration(200)?.start()
				true
			} else false
		} else {
			if (translate > maxTranslateX) {
				val sCenter = PointF((center?.x ?: 0f) + width * step, 0f)
				animateCenter(sCenter)?.withDuration(200)?.start()
				true
			} else false
		}
	}

	/**
	 * Negative when the scaled image is wider than the view; the lowest translate allowed before
	 * the right edge shows a gap.
	 */
	private val maxTranslateX: Float
		get() = measuredWidth - sWidth * scale

	private val scaleFactory: Float
		get() = scalingView?.scaleX ?: 1f

	private val scalingView: ScalingRecyclerView?
		get() = parent?.parent as? ScalingRecyclerView

	private val pageLayout: ReaderPageLayout?
		get() = parent as? ReaderPageLayout

	private val vTranslateImpl: PointF?
		get() = vTranslateImplField?.get(this@PageImageView) as? PointF

	override fun onTouchEvent(event: MotionEvent): Boolean {
		// With no image, no page layout, an unaligned layout or fitType 0, the view declines the
		// touch.
		if (sWidth <= 0 || pageLayout.let {
				it == null || !it.aligned || it.fitType == 0
			}) return false
		return try {
			// The base class runs first so the reflected fields read below reflect this event.
			val superResult = super.onTouchEvent(event)
			// If the field is missing, the cast throws and the catch returns false.
			val vCenterStart = vCenterStartImpl?.get(this) as PointF
			val isDown = event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_POINTER_DOWN
			val isUp = event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL
			if (isDown || isUp) {
				val externalResult =
					if (isUp && !isDragging || isDown) scalingView?.let { it.gestureHelper.gestureDetector.onTouchEvent(event) } ?: false else false
				isDragging = false
				return superResult || externalResult
			}
			if (event.actionMasked != MotionEvent.ACTION_MOVE) return false
			val dX = abs(event.x - downX)
			val dY = abs(event.y - downY)
			if (dX > touchSlop || dY > touchSlop) {
				isDragging = true
			}
			// A maxTouchCount of 0 means the base class is not tracking a gesture; if the field is
			// missing, !! throws and the catch block handles it.
			if (!superResult || (maxTouchCountImpl!!.get(this) as Int) <= 0) {
				return false
			}
			val dist = Math.abs(event.x - vCenterStart.x)
			val dist2 = Math.abs(event.y - vCenterStart.y)
			// With history, only the latest step is judged: horizontal wins, and at scale ≤ 1 a
			// downward step also counts.
			val consume = if (event.historySize > 0) {
				var x = event.x
				var y = event.y
				val hX = event.getHistoricalX(0)
				val hY = event.getHistoricalY(0)
				var conditionOne = Math.abs(x - hX) > Math.abs(y - hY)
				val conditionTwo = scaleFactory <= 1f
				if (conditionTwo) {
					if (y - hY > 0 && Math.abs(x - hX) < Math.abs(y - hY)) {
						conditionOne = true
					}
				}
				(conditionOne)
			} else {
				// Without history, the total offset from the gesture-start centre decides.
				dist > dist2
			}
			// Жест забирается у родителя, только если изображение ещё можно сдвинуть в сторону движения
			val dCenterX = event.x - vCenterStart.x
			val blockedAtRight = consume && dCenterX < 0 && isAtRightEdge()
			val blockedAtLeft = consume && !blockedAtRight && dCenterX > 0 && (vTranslateImpl?.x ?: 0f) >= 0f
			val result = consume && !blockedAtRight && !blockedAtLeft
			if (result) {
				parent.requestDisallowInterceptTouchEvent(true)
			}
			if (!isDragging) {
				isDragging = true
			}
			return result
		} catch (e1: Exception) {
			e1.printStackTrace()
			return false
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
		val layout = pageLayout
		// Same guard as onTouchEvent; outside these conditions the base class gets the event
		// untouched.
		if (event == null || sWidth <= 0 || layout == null || !layout.aligned || layout.fitType == 0) {
			return super.dispatchTouchEvent(event)
		}
		val sTranslate = vTranslateImpl ?: return super.dispatchTouchEvent(event)
		when (event.actionMasked) {
			MotionEvent.ACTION_DOWN -> {
				downX = event.x
				downY = event.y
				activePointerId = event.getPointerId(0)
				// When the image is scrolled away from both edges, the list's scroll is stopped
				// and the parent may not intercept, so the pan goes to the image.
				if (!isAtRightEdge() && sTranslate.x < 0f) {
					scalingView?.stopScroll()
					parent?.requestDisallowInterceptTouchEvent(true)
				}
			}
			MotionEvent.ACTION_MOVE -> {
				// If findPointerIndex fails or returns -1, the event's primary x is used.
				val pointerIndex = kotlin.runCatching {
					event.findPointerIndex(activePointerId)
				}.getOrDefault(-1)
				val dX = (if (pointerIndex == -1) event.x else event.getX(pointerIndex)) - downX
				// Dragging right at the left edge, or left at the right edge, hands the gesture
				// back to the parent pager.
				if (dX > 0 && sTranslate.x >= 0f || dX < 0 && isAtRightEdge()) {
					parent?.requestDisallowInterceptTouchEvent(false)
				}
			}
			MotionEvent.ACTION_UP -> {
				activePointerId = -1
				downX = -1f
				downY = -1f
			}
			MotionEvent.ACTION_CANCEL -> {
				activePointerId = -1
				downX = -1f
				downY = -1f
			}
			else -> {

			}
		}
		return super.dispatchTouchEvent(event)
	}

	override fun recycle() {
		// Clears the reflected translation before the base recycle runs.
		vTranslateImplField?.set(this, null)
		super.recycle()
	}

}
