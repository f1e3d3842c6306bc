package app.reader.zoom

import android.view.ScaleGestureDetector
import app.imageviewer.ImageZoomController
import kotlin.math.min

// Cases of ZoomScaleListener that wait for app/imageviewer/ImageZoomController.kt to compile;
// they go back when their callers come in.
internal fun ZoomScaleListener.onScalePending(detector: ScaleGestureDetector): Boolean {
    when (kind) {
      else -> {
        val controller = target as ImageZoomController
        // A pinch is ignored while a drag or another scale is in progress.
        if (controller.dragDistance > 0.0f || controller.isScaling || controller.isDragging) {
          return false
        }

        val factor = detector.scaleFactor
        val focusX = detector.focusX
        val focusY = detector.focusY

        if (detector.scaleFactor != 1f) {
          // Capped at maxScaleFactor; there is no lower limit here.
          controller.scaleAroundPoint(min(controller.maxScaleFactor, factor * controller.scale), focusX, focusY)
        }
        return true
      }
    }
}
