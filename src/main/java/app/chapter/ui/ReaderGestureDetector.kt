package app.chapter.ui

import android.animation.ValueAnimator
import android.view.GestureDetector
import android.view.MotionEvent
import app.imageviewer.ImageZoomController
import app.imageviewer.ScaleAnimatorListener
import app.imageviewer.ScaleOnlyUpdateListener
import ru.zenvavo.ui.reader.viewer.pager.PagerScrollView

/**
 * The reader's and the image viewer's gesture listeners, merged under one name: [kind] says what
 * [target] is. Kind 1: a page of the pager reader (PagerScrollView), whose taps go to its
 * readerGestureListener as the webtoon list's do (TaskRunnable kind 12); it leaves scrolls and
 * flings to the scroll view. Kind 3: a page of the image viewer (ImageZoomController). A single tap dismisses the
 * viewer (dismissCallback); a double tap zooms to twice the fit scale around the tap and back, as
 * the reader's double tap toggles 1x and 2x (ZoomGestureListener); a drag pans a zoomed image and,
 * at fit scale, moves it up or down, fading the background, until the controller's ACTION_UP
 * dismisses it or springs it back.
 */
class ReaderGestureDetector(val kind: Int, val target: Any) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = kind == 3

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        when (kind) {
            1 -> (target as PagerScrollView).readerGestureListener?.dispatchTouch(e)
            3 -> (target as ImageZoomController).dismissCallback?.invoke()
            else -> throw IllegalStateException("kind $kind")
        }
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        when (kind) {
            1 -> return false
            3 -> {
                val controller = target as ImageZoomController
                val imageView = controller.imageViewRef.get() ?: return false
                if (controller.isScaling) return false
                val endScale = if (controller.scale > controller.fitScale) controller.fitScale else controller.fitScale * 2f
                val animation = ValueAnimator.ofFloat(controller.scale, endScale)
                animation.duration = controller.animationDuration
                animation.interpolator = controller.interpolatorBase
                animation.addUpdateListener(ScaleOnlyUpdateListener(controller, e.x, e.y, imageView))
                animation.addListener(ScaleAnimatorListener(controller, endScale, e.x, e.y, imageView))
                animation.start()
            }
            else -> throw IllegalStateException("kind $kind")
        }
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        when (kind) {
            1 -> return false
            3 -> {
                val controller = target as ImageZoomController
                val imageView = controller.imageViewRef.get() ?: return false
                if (controller.isScaling) return false
                if (controller.scale > controller.fitScale) {
                    controller.imageBounds.offset(-distanceX, -distanceY)
                    controller.snapToBounds(false)
                } else {
                    controller.isDragging = true
                    imageView.translationY -= distanceY
                    val progress = controller.getDismissProgress()
                    controller.setBackgroundAlpha(progress)
                    controller.callback?.applyZoom(imageView, progress)
                }
            }
            else -> throw IllegalStateException("kind $kind")
        }
        return true
    }
}
