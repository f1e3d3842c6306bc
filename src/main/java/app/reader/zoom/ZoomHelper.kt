/*
 * Holds zoom state for a ScalingRecyclerView: the current and previous scale, the focus point, and
 * imageBounds, which is the allowed range for the view's x and y offsets. The gesture and scale
 * listeners update scale and call updateBounds before clampToBounds. Two lazily created animators
 * drive scale and pan with a shared decelerate interpolator.
 */
package app.reader.zoom

import adapters.AnimatorCallbacks
import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import ui.animation.AppBarAnimationListener
import app.reader2.LongPressGestureDetector
import listeners.AlphaUpdateListener
import ru.zenvavo.ui.reader.widgets.ScalingRecyclerView

class ZoomHelper(val recyclerView: ScalingRecyclerView) {
  var scale = 1f
  var previousScale = 1f
  val viewCenter = PointF()
  val imageBounds = RectF()

  val interpolator = DecelerateInterpolator()
  var activePointer =
    MotionEvent.INVALID_POINTER_ID

  var tapInProgress = false

  var scaling = false

  var focusX = 0f
  var focusY = 0f

  val zoomView: View = recyclerView

  var scrollState = recyclerView.scrollState

  var onZoomChanged: ((Float) -> Unit)? = null

  val zoomEnabled = true

  val scaleAnimator = lazy {
    ValueAnimator().apply {
      interpolator = this@ZoomHelper.interpolator
      addUpdateListener(AlphaUpdateListener(5, this@ZoomHelper))
      addListener(AnimatorCallbacks(6, this@ZoomHelper))
    }
  }

  val translateAnimator = lazy {
    ValueAnimator().apply {
      interpolator = this@ZoomHelper.interpolator

      duration = 300

      addUpdateListener(AppBarAnimationListener(this@ZoomHelper, 1, this))
    }
  }

  /**
   * The detector passes kind 1 callbacks of ZoomGestureListener back to this helper.
   */
  val gestureDetector =
    LongPressGestureDetector(
      recyclerView.context,
      ZoomGestureListener(1, this)
    )

  val touchSlop = ViewConfiguration.get(recyclerView.context).scaledTouchSlop

  var touchStartX = 0f
  var touchStartY = 0f

  /**
   * coerceIn throws if left exceeds right or top exceeds bottom, which updateBounds avoids while
   * viewCenter is non-negative.
   */
  fun clampToBounds(x: Float, y: Float): FloatArray {
    val clampedX = x.coerceIn(imageBounds.left, imageBounds.right)
    val clampedY = y.coerceIn(imageBounds.top, imageBounds.bottom)
    return floatArrayOf(clampedX, clampedY)
  }


  fun isSingleTapAllowed(e: MotionEvent): Boolean {
    if (recyclerView.onSingleTapPrediction != null) {
      // With a predicate set, a tap over no child is refused; without one, every tap is allowed.
      val view = recyclerView.findChildViewUnder(e.x, e.y) ?: return false
      if (!recyclerView.onSingleTapPrediction!!.invoke(view)) {
        return false
      }
    }
    return true
  }

  fun updateBounds(newScale: Float) {
    // update bounds
    if (newScale > 1f) {
      val viewCenterOffsetX = viewCenter.x / 2f
      val viewCenterOffsetY = viewCenter.y / 2f
      imageBounds.set(
        -viewCenterOffsetX * (newScale - 1f),
        -viewCenterOffsetY * (newScale - 1f),
        viewCenterOffsetX * (newScale - 1f),
        viewCenterOffsetY * (newScale - 1f)
      )
    } else {
      imageBounds.set(0f, 0f, viewCenter.x, viewCenter.y)
    }
  }
}
