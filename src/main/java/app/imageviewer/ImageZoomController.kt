/*
 * Handles pinch zoom, panning and swipe-to-dismiss for one image page. The image view draws with a
 * matrix that updateMatrix rebuilds from scale and from imageBounds, the image's on-screen
 * rectangle. Every gesture and animation therefore changes those two values and then calls
 * updateMatrix. onLayoutChange must run first: it reads the drawable size, sets fitScale, computes
 * viewBounds and clampBounds, and records the rest position used by the dismiss drag. onTouch
 * routes events to the detectors, and on release it dismisses, springs back, snaps inside the
 * bounds or zooms back to fit.
 */
package app.imageviewer

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.OverScroller
import app.chapter.ui.ReaderGestureDetector
import app.viewer.ViewerImageCallback
import app.transition.AnimatorListener
import kotlin.math.roundToInt
import app.reader.zoom.ZoomScaleListener
import com.google.android.material.imageview.ShapeableImageView
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Installed as the container's touch and layout-change listener in init. Views are reached only
 * through weak references, so each method returns early, or treats a view as absent, once the
 * views are gone or release() has cleared them.
 */
class ImageZoomController(imageView: ShapeableImageView, containerView: FrameLayout) :
    View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * While true, onTouch returns false and the event passes through unhandled.
     */
    var touchLocked: Boolean = false
    /**
     * Each flag is true when the image is at least as large as the view on that axis;
     * computeBounds clears it for a smaller axis, and snapToBounds moves such an axis without
     * animation.
     */
    var fitsVertically: Boolean = true
    var fitsHorizontally: Boolean = true
    /**
     * snapToBounds does nothing while either of these is set.
     */
    var isScaling: Boolean = false
    var isDragging: Boolean = false
    /**
     * The image view's y at the last layout; drag distance is measured from it.
     */
    var initialY: Float = 0f
    var callback: ViewerImageCallback? = null
    var dismissCallback: (() -> Any?)? = null
    /**
     * Pixel size of the bitmap, or else the drawable's intrinsic size, set in onLayoutChange.
     */
    var imageWidth: Float = 0f
    var imageHeight: Float = 0f
    /**
     * Half the image view's height; releasing at fit scale after a longer drag dismisses the
     * image.
     */
    var dismissThreshold: Float = 0f
    /**
     * Duration animateToFit uses when called with animate false.
     */
    var animationDuration: Long = 375L
    var minScale: Float = 1f
    /** Set by ImageAnimationListener while a snap or dismiss animation runs. */
    var isMoving: Boolean = false
    var inAnimation: Boolean = false


    /**
     * The snap, reset, scale-in and settle interpolators all share this single companion instance.
     */
    val interpolatorBase: DecelerateInterpolator = sDecelerateInterpolator
    val interpolatorSnap: DecelerateInterpolator = interpolatorBase
    val interpolatorReset: DecelerateInterpolator = interpolatorBase
    val accelerateInterpolator: AccelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()
    val interpolatorScaleIn: DecelerateInterpolator = interpolatorBase
    val interpolatorSettle: DecelerateInterpolator = interpolatorBase
    val dampingFactor: Float = 0.5f
    val maxFlingVelocity: Float = 1500f
    /**
     * The latest snap or zoom animation; ACTION_DOWN cancels it so a new touch takes over from a
     * running animation.
     */
    var animator: ValueAnimator = ValueAnimator()
    val imageMatrix: Matrix = Matrix()

    /**
     * View pixels per image pixel; equals fitScale when the whole image fits the view.
     */
    var scale: Float = 1f
    /**
     * viewBounds is the padded content area of the image view; imageBounds is where the scaled
     * image sits, and it may be off-centre after panning.
     */
    var viewBounds: RectF = RectF()
    var imageBounds: RectF = RectF()


    /**
     * The overlap of viewBounds with the image centred at the current scale; snapToBounds keeps
     * the image covering this rectangle.
     */
    var clampBounds: RectF = RectF()
    /**
     * fitScale fits the whole image into viewBounds; maxScaleFactor is set to five times it.
     */
    var fitScale: Float = 1f
    var maxScaleFactor: Float = 1f
    /**
     * The container's rectangle from the last layout change; its top is the rest position for
     * dismiss drags and its height scales dismiss progress.
     */
    val layoutBounds: Rect = Rect()
    val scaleDetector: ScaleGestureDetector

    val gestureDetector: GestureDetector
    val scroller: OverScroller

    init {
        val scaleListener = ZoomScaleListener(1, this)
        val gestureListener = ReaderGestureDetector(3, this)

        // The controller later changes this background's alpha, so it starts fully opaque.
        containerView.background.alpha = 255
        containerView.setOnTouchListener(this)
        containerView.addOnLayoutChangeListener(this)
        this.scaleDetector = ScaleGestureDetector(containerView.context, scaleListener)
        this.gestureDetector = GestureDetector(containerView.context, gestureListener)
        this.scroller = OverScroller(containerView.context)
        TypedValue.applyDimension(1, 96f, containerView.resources.getDisplayMetrics())

        // Clears any earlier matrix, offset or running animation and switches to MATRIX, so the
        // view draws with the matrix from updateMatrix.
        imageView.setImageMatrix(null)
        imageView.y = 0f
        imageView.animate().cancel()
        imageView.scaleType = ImageView.ScaleType.MATRIX
    }

    companion object {
        @JvmField
        val sDecelerateInterpolator: DecelerateInterpolator = DecelerateInterpolator()

        /** The value [fraction] of the way from [start] to [stop], as its callers pass them. */
        @JvmStatic
        fun lerp(fraction: Float, start: Float, stop: Float): Float {
            return start + (stop - start) * fraction
        }
    }

    /**
     * Weak references, so keeping the controller in the adapter's map does not stop the views from
     * being collected.
     */
    val imageViewRef: WeakReference<ShapeableImageView> = WeakReference(imageView)
    val containerRef: WeakReference<FrameLayout> = WeakReference(containerView)

    var initialTranslationY: Float = Float.NaN

    /**
     * Recentres imageBounds in the padded view at the current scale, discarding any pan, and
     * derives clampBounds and the fits flags from it. Example: a 1000-wide view and a 400-wide
     * image at scale 3 give imageBounds −100..1100, clampBounds 0..1000 and fitsHorizontally true.
     */
    fun computeBounds() {
        val imageView = imageViewRef.get() ?: return
        this.viewBounds = RectF(
            imageView.paddingLeft.toFloat(),
            imageView.paddingTop.toFloat(),
            (imageView.width - imageView.paddingRight).toFloat(),
            (imageView.height - imageView.paddingBottom).toFloat()
        )
        val left: Float = this.viewBounds.centerX() - ((this.imageWidth * this.scale) * 0.5f)
        val top: Float = this.viewBounds.centerY() - ((this.imageHeight * this.scale) * 0.5f)
        val right: Float = this.viewBounds.centerX() + ((this.imageWidth * this.scale) * 0.5f)
        val bottom: Float = this.viewBounds.centerY() + ((this.imageHeight * this.scale) * 0.5f)
        this.imageBounds = RectF(left, top, right, bottom)
        this.clampBounds = RectF(
            kotlin.math.max(this.viewBounds.left, this.imageBounds.left),
            kotlin.math.max(this.viewBounds.top, this.imageBounds.top),
            kotlin.math.min(this.viewBounds.right, this.imageBounds.right),
            kotlin.math.min(this.viewBounds.bottom, this.imageBounds.bottom)
        )
        this.fitsVertically = true
        this.fitsHorizontally = true
        if (this.imageBounds.width() < this.viewBounds.width()) {
            this.fitsHorizontally = false
        }
        if (this.imageBounds.height() < this.viewBounds.height()) {
            this.fitsVertically = false
        }
    }

    /**
     * Drag distance as a fraction of the container height, held within 0..1; a 500 px drag in a
     * 2000 px container gives 0.25.
     */
    fun getDismissProgress(): Float {
        val snapDistance: Float = this.layoutBounds.height().toFloat().minus(0f)
        val raw = this.getDragDistance() / snapDistance
        return kotlin.math.max(kotlin.math.min(raw, 1f), 0f)
    }

    /**
     * The argument is a progress, not an alpha: 0 gives 255, 1 gives 0, and 0.25 gives
     * round(191.25) = 191. mutate() keeps the change off other drawables that share the same
     * state.
     */
    fun setBackgroundAlpha(alpha: Float) {
        val container: FrameLayout = this.containerRef.get() ?: return
        val progress = alpha
        val alpha: Int = ((1f.minus(progress)).times(255)).roundToInt()
        container.background.mutate().alpha = alpha
    }

    /**
     * Detaches both listeners and clears both references; after this, every method that needs a
     * view returns early or treats the view as missing.
     */
    fun release() {
        val containerView = this.containerRef.get()
        if (containerView != null) {
            containerView.setOnTouchListener(null)
            containerView.removeOnLayoutChangeListener(this)
        }
        this.imageViewRef.clear()
        this.containerRef.clear()
    }


    /**
     * Moves imageBounds by the smallest amount that makes it cover clampBounds again. Example: in
     * a 0..1000 view, an image panned to 100..2100 gets delta.x −100 and ends at 0..2000, and a
     * narrow image at 300..800 whose centred span is 250..750 moves back by −50.
     */
    fun snapToBounds(animate: Boolean) {
        val imageView = this.imageViewRef.get() ?: return
        // Skipped during a pinch or a drag, so the snap does not fight a gesture that is still
        // running.
        if (this.isScaling || this.isDragging) {
            return
        }
        val delta = PointF()
        if (this.clampBounds.left < this.imageBounds.left) {
            delta.x += this.clampBounds.left - this.imageBounds.left
        }
        if (this.clampBounds.top < this.imageBounds.top) {
            delta.y += this.clampBounds.top - this.imageBounds.top
        }
        if (this.clampBounds.right > this.imageBounds.right) {
            delta.x += this.clampBounds.right - this.imageBounds.right
        }
        if (this.clampBounds.bottom > this.imageBounds.bottom) {
            delta.y += this.clampBounds.bottom - this.imageBounds.bottom
        }
        // Already inside the bounds: no animation is created and the current animator stays as it
        // is.
        if (delta.equals(0f, 0f)) {
            return
        }
        if (animate) {
            // An axis on which the image is smaller than the view is moved at once
            if (!this.fitsVertically) {
                this.imageBounds.offset(0f, delta.y)
                delta.y = 0f
            }
            if (!this.fitsHorizontally) {
                this.imageBounds.offset(delta.x, 0f)
                delta.x = 0f
            }
            // Only the remaining delta, on axes where the image is larger than the view, is
            // animated from startBounds to endBounds through RectUpdateListener; storing the
            // animation in animator lets the next touch cancel it.
            val startBounds = RectF(this.imageBounds)
            val endBounds = RectF(this.imageBounds)
            endBounds.offset(delta.x, delta.y)
            val animation = ValueAnimator.ofFloat(0f, 1f)
            animation.duration = 250L
            animation.interpolator = this.interpolatorSettle
            animation.addUpdateListener(
                RectUpdateListener(
                    this,
                    startBounds,
                    endBounds,
                    imageView
                )
            )
            this.animator = animation
            animation.start()
        } else {
            // Without animation the bounds move at once; the caller then redraws.
            this.imageBounds.offset(delta.x, delta.y)
        }
    }


    /**
     * Absolute vertical offset of the image view from its rest y, so upward and downward drags
     * count the same; returns 0 once the view is gone.
     */
    fun getDragDistance(): Float {
        val imageView = this.imageViewRef.get()
        return abs((imageView?.y ?: 0f) - this.initialY)
    }

    /**
     * Maps image pixels to view pixels: move the image centre to the origin, scale, then move it
     * to the centre of imageBounds. Example: a 400×300 image at scale 2 centred on (500, 800) has
     * its top-left at (100, 500).
     */
    fun updateMatrix() {
        val imageView = this.imageViewRef.get() ?: return
        this.imageMatrix.reset()
        this.imageMatrix.postTranslate((-this.imageWidth) / 2f, (-this.imageHeight) / 2f)
        this.imageMatrix.postScale(this.scale, this.scale)
        this.imageMatrix.postTranslate(this.imageBounds.centerX(), this.imageBounds.centerY())
        imageView.imageMatrix = this.imageMatrix
    }

    /**
     * Animates from the current scale and top-left to fitScale with the image centred in
     * viewBounds; ZoomUpdateListener gets both ends and ReturnAnimatorListener gets the target
     * scale. With animate false it uses animationDuration and the accelerate-decelerate curve
     * instead of 375 ms and the scale-in curve.
     */
    fun animateToFit(animate: Boolean) {
        val imgView = this.imageViewRef.get() ?: return
        val startScale: Float = this.scale
        val targetScale: Float = this.fitScale
        val startLeft: Float = this.imageBounds.left
        val startTop: Float = this.imageBounds.top
        val endLeft = this.viewBounds.centerX() - (this.imageWidth * this.fitScale) * 0.5f
        val endTop = this.viewBounds.centerY() - (this.imageHeight * this.fitScale) * 0.5f
        val animation = ValueAnimator.ofFloat(0f, 1f)
        val targetAnimationDuration =
            if (animate) 375L else this.animationDuration
        animation.duration = targetAnimationDuration
        val targetInterpolator =
            if (animate) this.interpolatorScaleIn else this.accelerateInterpolator
        animation.interpolator = targetInterpolator
        val updateListener = ZoomUpdateListener(
            this,
            startScale,
            targetScale,
            startLeft,
            endLeft,
            startTop,
            endTop,
            imgView
        )
        animation.addUpdateListener(updateListener)
        val listener = ReturnAnimatorListener(this, targetScale, imgView)
        animation.addListener(listener)
        this.animator = animation
        animation.start()
    }

    /**
     * Zooms while the point under the focus stays put: computeBounds recentres the new bounds,
     * which are then shifted so that the point under the focus in the old bounds lands there
     * again. Example: old bounds 0..1000 with focus 250 (a quarter across) and new centred bounds
     * −500..1500 put the quarter point at 0, so the bounds move by 250 to −250..1750.
     */
    fun scaleAroundPoint(newScale: Float, focusX: Float, focusY: Float) {
        this.scale = newScale
        val previousBounds = RectF(this.imageBounds)
        this.computeBounds()
        // A focus outside the visible image is first moved to the nearest edge of clampBounds.
        val clampedX = kotlin.math.max(kotlin.math.min(focusX, this.clampBounds.right), this.clampBounds.left)
        val clampedY = kotlin.math.max(kotlin.math.min(focusY, this.clampBounds.bottom), this.clampBounds.top)
        // Where the focus point of the old bounds lies in the new bounds
        val relativeX: Float = if (previousBounds.right - previousBounds.left == 0f) {
            // A zero-size old rectangle gives no proportion, so 0 is used.
            0f
        } else {
            this.imageBounds.left + ((this.imageBounds.right - this.imageBounds.left) * (clampedX - previousBounds.left)) / (previousBounds.right - previousBounds.left)
        }
        val relativeY: Float = if (previousBounds.bottom - previousBounds.top == 0f) {
            0f
        } else {
            this.imageBounds.top + ((this.imageBounds.bottom - this.imageBounds.top) * (clampedY - previousBounds.top)) / (previousBounds.bottom - previousBounds.top)
        }
        val deltaX: Float = clampedX - relativeX
        val deltaY: Float = clampedY - relativeY
        this.imageBounds.offset(deltaX, deltaY)
    }

    /**
     * On every layout change the image is reset to fit scale and its rest state is recorded.
     * Example: in a 1000×2000 content area, a 500×500 image compares 2 > 1, so width decides and
     * fitScale is 2; a 500×2000 image compares 2 > 4, which is false, so height decides and
     * fitScale is 1.
     */
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val imgView: ShapeableImageView = this.imageViewRef.get() ?: return
        val containerView: FrameLayout = this.containerRef.get() ?: return
        val imageView = this.imageViewRef.get()
        if (imageView != null) {
            // The view argument is the container this controller listens to, so these are the
            // container's bounds.
            this.layoutBounds.set(left, top, right, bottom)
            val drawable: Drawable? = this.imageViewRef.get()?.drawable
            val bitmap: Bitmap? = (drawable as? BitmapDrawable)?.bitmap
            // Until the view is measured and has a drawable, scale and bounds keep their previous
            // values.
            if (imageView.width != 0 && imageView.height != 0 && drawable != null) {
                // A bitmap's own pixel size takes precedence over the drawable's intrinsic size.
                this.imageWidth = (bitmap?.width ?: drawable.intrinsicWidth).toFloat()
                this.imageHeight = (bitmap?.height ?: drawable.intrinsicHeight).toFloat()
                val availableWidth: Float =
                    (imageView.width - imageView.paddingLeft - imageView.paddingRight).toFloat()
                val availableHeight: Float =
                    (imageView.height - imageView.paddingTop - imageView.paddingBottom).toFloat()
                val scaleX = availableWidth / this.imageWidth
                val scaleY = availableHeight / this.imageHeight
                val targetScale: Float
                if (availableHeight / availableWidth > this.imageHeight / this.imageWidth) {
                    targetScale = scaleX
                } else {
                    targetScale = scaleY
                }
                this.fitScale = targetScale
                this.scale = targetScale
                this.maxScaleFactor = targetScale * 5f
                this.computeBounds()
                this.snapToBounds(false)
                imageView.invalidate()
            }
        }
        // Recorded on every layout, even without a drawable, as the rest position for drags.
        this.initialY = imgView.y
        val measuredView = this.imageViewRef.get()
        if (measuredView != null) {
            this.dismissThreshold =
                (measuredView.height * 0.5f)
        }
        containerView.background.alpha = 255
        this.updateMatrix()
        imgView.postInvalidate()
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        val imgView: ShapeableImageView = this.imageViewRef.get() ?: return false
        val containerView: FrameLayout = this.containerRef.get() ?: return false
        // Runs before the other checks. While the scale differs from fitScale the parent may not
        // intercept, so moves pan the image instead of reaching the parent; at fit scale the
        // parent may take them.
        containerView.parent.requestDisallowInterceptTouchEvent(this.scale != this.fitScale)
        if (!imgView.isEnabled) {
            return false
        }
        if (this.touchLocked) {
            return false
        }
        // The scale detector sees every event. The gesture detector is skipped when the scale
        // detector's return value matches its in-progress state, as during a running pinch whose
        // event was handled, and whenever the image is below fit scale.
        val scaleHandled = this.scaleDetector.onTouchEvent(event)
        val zoomedOut = this.scale < this.fitScale
        if (scaleHandled != this.scaleDetector.isInProgress && !zoomedOut) {
            this.gestureDetector.onTouchEvent(event)
        }

        // Only the final ACTION_UP and the first ACTION_DOWN are handled here; pointer up and down
        // events carry other action values.
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // At fit scale a vertical drag either dismisses or springs back; when zoomed in
                // the image is snapped inside its bounds, and when zoomed out it animates back to
                // fit.
                if (this.scale == this.fitScale) {
                    if (!this.touchLocked && this.getDragDistance() > 0f && !this.touchLocked &&
                        this.imageViewRef.get() != null
                    ) {
                        if (this.getDragDistance() > this.dismissThreshold) {
                            // Dragged far enough: fly the image out of the screen
                            val anchorImageView: ShapeableImageView? = this.imageViewRef.get()
                            if (anchorImageView != null) {
                                val targetY: Int
                                // The drag direction picks the exit: below the rest position flies
                                // down, above flies up. Translation is y minus top, so targetY
                                // puts y at layoutBounds.top plus or minus the view height.
                                if (anchorImageView.y - this.initialY > 0f) {
                                    val bottomY = this.layoutBounds.top + anchorImageView.height
                                    targetY = bottomY - anchorImageView.top
                                } else {
                                    val topY = this.layoutBounds.top - anchorImageView.height
                                    targetY = topY - anchorImageView.top
                                }
                                anchorImageView.animate()
                                    .setDuration(250L)
                                    .setInterpolator(AccelerateDecelerateInterpolator())
                                    .translationY(targetY.toFloat())
                                    .setUpdateListener(
                                        CallbackUpdateListener(
                                            this,
                                            anchorImageView,
                                            2
                                        )
                                    )
                                    .setListener(
                                        ImageAnimationListener(
                                            this,
                                            anchorImageView,
                                            1
                                        )
                                    )
                            }
                        } else {
                            // Short drag: translationY returns y to layoutBounds.top, the rest
                            // position.
                            val snapImageView: ShapeableImageView? = this.imageViewRef.get()
                            if (snapImageView != null) {
                                snapImageView.animate()
                                    .setDuration(250L)
                                    .setInterpolator(this.interpolatorSnap)
                                    .translationY((this.layoutBounds.top - snapImageView.top).toFloat())
                                    .setUpdateListener(
                                        CallbackUpdateListener(
                                            this,
                                            snapImageView,
                                            0
                                        )
                                    )
                                    .setListener(
                                        AnimatorListener(
                                            this,
                                            3,
                                            snapImageView
                                        )
                                    )
                            }
                        }
                    }
                } else if (this.scale > this.fitScale) {
                    this.snapToBounds(true)
                } else {
                    this.animateToFit(true)
                }
            }

            MotionEvent.ACTION_DOWN -> {
                // Stops any snap or zoom animation so the finger takes over from wherever the
                // image is.
                this.animator.cancel()
            }
        }
        // Every handled event ends with a matrix rebuild and a redraw, and returning true keeps
        // the container receiving the rest of the gesture.
        this.updateMatrix()
        imgView.postInvalidate()
        return true
    }
}
