/*
 * Routes gestures by kind: kind 1 serves a ZoomHelper for down, single tap and fling, and kind 0
 * serves a ScalingFrameLayout for double-tap zoom, while other callbacks use the default listener.
 * Double tap animates between scale 1 and 2 through the helper's scaleAnimator, and fling animates
 * a clamped pan through translateAnimator, so both depend on imageBounds matching the current
 * scale.
 */
package app.reader.zoom

import android.animation.PropertyValuesHolder
import android.view.GestureDetector
import android.view.MotionEvent
import ru.zenvavo.ui.reader.widgets.ScalingFrameLayout
import app.folders.TaskRunnable
import kotlin.math.abs

class ZoomGestureListener(val kind: Int, val target: Any) : GestureDetector.SimpleOnGestureListener() {
  override fun onDown(e: MotionEvent): Boolean {
    when (kind) {
      1 -> {
        val helper = target as ZoomHelper
        // Snapshots the list's scroll state into the helper at touch-down.
        helper.scrollState = helper.recyclerView.scrollState
      }
    }
    return super.onDown(e)
  }

  override fun onSingleTapUp(e: MotionEvent): Boolean {
    when (kind) {
      1 -> {
        val helper = target as ZoomHelper
        if (!helper.isSingleTapAllowed(e)) {
          return super.onSingleTapUp(e)
        }
        helper.zoomView.handler.postDelayed(TaskRunnable(helper, 12, e), 200L)
      }
    }
    return super.onSingleTapUp(e)
  }

  override fun onDoubleTap(e: MotionEvent): Boolean {
    when (kind) {
      0 -> {
        val layout = target as ScalingFrameLayout
        val recyclerView = layout.recyclerView ?: return false
        // A null doubleTapZoom callback counts as permission, and only an explicit false blocks
        // the zoom.
        if (recyclerView.doubleTapZoom?.invoke() != false) {
          val gestureHelper = recyclerView.gestureHelper
          gestureHelper.tapInProgress = true
          if (gestureHelper.isSingleTapAllowed(e)) {
            val oldScale = gestureHelper.scale
            val newScale = if (oldScale == 1f) 2f else 1f

            // When zoomed, the focus is recovered from the current offset: at scale 2 with x =
            // −100, focusX = 100 / 1 = 100.
            gestureHelper.focusX = if (oldScale == 1f) e.x else -gestureHelper.zoomView.x / (oldScale - 1)
            gestureHelper.focusY = if (oldScale == 1f) e.y else -gestureHelper.zoomView.y / (oldScale - 1)

            if (gestureHelper.zoomEnabled.not()) {
              return false
            }

            if (gestureHelper.scaleAnimator.value.isRunning) {
              return false
            }

            val startX = gestureHelper.zoomView.x
            val startY = gestureHelper.zoomView.y

            val translateX = gestureHelper.viewCenter.x / 2f - gestureHelper.focusX
            val translateY = gestureHelper.viewCenter.y / 2f - gestureHelper.focusY

            // Bounds are switched to the target scale before clamping, so both the destination and
            // the current position are limited by the new scale's range.
            gestureHelper.updateBounds(newScale)

            // Zooming out animates back to the origin, and zooming in shifts by the focus offset:
            // a viewCenter.x of 800 and a tap at x 100 give translateX 300.
            val dest = gestureHelper.clampToBounds(
              if (newScale == 1f) 0f else gestureHelper.zoomView.x + translateX,
              if (newScale != 1f) gestureHelper.zoomView.y + translateY else 0f
            )
            val destX = dest[0]
            val destY = dest[1]

            val scale = PropertyValuesHolder.ofFloat("scale", oldScale, newScale)
            val x = PropertyValuesHolder.ofFloat("translateX", startX, destX)
            val y = PropertyValuesHolder.ofFloat("translateY", startY, destY)
            val clamped = gestureHelper.clampToBounds(gestureHelper.zoomView.x, gestureHelper.zoomView.y)
            gestureHelper.zoomView.x = clamped[0]
            gestureHelper.zoomView.y = clamped[1]
            // previousScale and the listener receive the target scale when the animation starts,
            // not when it ends.
            gestureHelper.previousScale = newScale
            gestureHelper.onZoomChanged?.invoke(newScale)
            gestureHelper.scaleAnimator.value.setValues(scale, x, y)
            gestureHelper.scaleAnimator.value.setDuration(300)
            gestureHelper.scaleAnimator.value.start()
          }
        }
        return false
      }
    }

    return super.onDoubleTap(e)
  }

  override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
    when (kind) {
      1 -> {
        val helper = target as ZoomHelper
        // No pan happens when the view is not zoomed in or while a pinch is in progress.
        if (helper.scale <= 1f || helper.scaling) {
          return false
        } else {
          val velocityScaleFactor: Float = 0.25f

          // Only horizontal speed is tested, so a fast vertical fling with little horizontal speed
          // moves nothing but is still consumed by returning true.
          if (abs(velocityX) > 50) {
            val startX = helper.zoomView.x
            val startY = helper.zoomView.y

            // Example: a velocityX of 1200 moves the target 300 px right before it is clamped to
            // imageBounds.
            val endX = startX + velocityX * velocityScaleFactor
            val endY = startY + velocityY * velocityScaleFactor

            val clamped = helper.clampToBounds(endX, endY)
            val newX = clamped[0]
            val newY = clamped[1]
            val translateX = PropertyValuesHolder.ofFloat("translateX", startX, newX)
            val translateY = PropertyValuesHolder.ofFloat("translateY", startY, newY)
            val value = helper.translateAnimator.value
            // Cancelling first stops a running pan before its values are replaced.
            helper.translateAnimator.value.cancel()
            value.setValues(translateX, translateY)
            helper.translateAnimator.value.start()
          }
          return true
        }
      }
      else -> Unit
    }
    return super.onFling(e1, e2, velocityX, velocityY)
  }

}
