/*
 * Handles pinch gestures for two targets: kind 0 zooms a ScalingFrameLayout's recycler view
 * through its ZoomHelper, and any other kind forwards scaling to an ImageZoomController. For kind
 * 0, onScale sets the helper's scaling flag, which blocks flings until onScaleEnd clears it. Each
 * step updates the bounds before clamping the view offset.
 */
package app.reader.zoom

import android.view.ScaleGestureDetector
import app.imageviewer.ImageZoomController
import kotlin.math.min
import ru.zenvavo.ui.reader.widgets.ScalingFrameLayout

class ZoomScaleListener(val kind: Int, val target: Any) : ScaleGestureDetector.OnScaleGestureListener {
  override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
    when (kind) {
      0 -> {
        val layout = target as ScalingFrameLayout
        val recyclerView = layout.recyclerView ?: return false
        return recyclerView.gestureHelper.zoomEnabled
      }
    }
    return true
  }

  override fun onScale(detector: ScaleGestureDetector): Boolean {
    when (kind) {
      0 -> {
        val layout = target as ScalingFrameLayout
        // Stops ancestors from taking over the touch stream in the middle of a pinch.
        layout.parent?.requestDisallowInterceptTouchEvent(true)
        val recyclerView = layout.recyclerView ?: return true
        val gestureHelper = recyclerView.gestureHelper
        if (gestureHelper.zoomEnabled.not()) {
          return true
        }
        gestureHelper.scaling = true
        val scale = gestureHelper.scale
        // Scale stays within 1 to 2: at 1.5, a factor of 1.2 gives 1.8, while a factor of 2 gives
        // 3 and is cut to 2.
        val newScale = (detector.scaleFactor * scale).coerceIn(1f, 2f)
        // coerceIn passes NaN through unchanged, so this check keeps NaN out of the view's scale
        // and bounds.
        if (newScale.isNaN()) {
          return true
        }
        gestureHelper.updateBounds(newScale)
        gestureHelper.scale = newScale
        gestureHelper.zoomView.scaleX = newScale
        gestureHelper.zoomView.scaleY = newScale
        gestureHelper.focusX = detector.focusX
        gestureHelper.focusY = detector.focusY
        val translateX = (gestureHelper.viewCenter.x / 2f) - gestureHelper.focusX
        val translateY = (gestureHelper.viewCenter.y / 2f) - gestureHelper.focusY

        val scaleDiff = gestureHelper.scale - scale

        // The offset shifts toward the view centre in proportion to the scale change: viewCenter.x
        // 1000, focusX 300 and a step of 0.3 add 60 px.
        val deltaX = translateX * scaleDiff
        val deltaY = translateY * scaleDiff
        if (newScale > 1f) {
          val endX = gestureHelper.zoomView.x + deltaX
          val endY = gestureHelper.zoomView.y + deltaY
          val clamped = gestureHelper.clampToBounds(endX, endY)
          gestureHelper.zoomView.x = clamped[0]
          gestureHelper.zoomView.y = clamped[1]
        } else {
          // At scale 1, the view snaps back to the origin.
          gestureHelper.zoomView.x = 0f
          gestureHelper.zoomView.y = 0f
        }
        return true
      }

      else -> {
        val controller = target as ImageZoomController
        // Pinches are ignored while the controller reports a drag distance or is already scaling
        // or dragging.
        if (controller.getDragDistance() > 0.0f || controller.isScaling || controller.isDragging) {
          return false
        }

        val factor = detector.scaleFactor
        val focusX = detector.focusX
        val focusY = detector.focusY

        if (detector.scaleFactor != 1f) {
          controller.scaleAroundPoint(min(controller.maxScaleFactor, factor * controller.scale), focusX, focusY)
        }
        return true
      }
    }
  }

  override fun onScaleEnd(detector: ScaleGestureDetector) {
    when (kind) {
      0 -> {
        val layout = target as ScalingFrameLayout
        val recyclerView = layout.recyclerView ?: return
        recyclerView.gestureHelper.scaling = false
      }
    }
  }
}
