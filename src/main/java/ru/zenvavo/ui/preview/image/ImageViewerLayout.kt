/*
 * Hosts an ImageView, found by the resource id name "photoImg", and drives its zoom, pan, fling
 * and swipe-to-dismiss through an image matrix. onLayout derives fitScale from the drawable size
 * and the view's padded area. updateBounds then builds containerRect, imageRect and boundsRect
 * from currentScale, and applyImageMatrix maps the drawable onto imageRect's center at
 * currentScale. onTouchEvent feeds the scale and gesture detectors, tracks vertical swipes, and on
 * release does one of three things: at fit scale it dismisses or restores the view, above it it
 * clamps the image back into bounds, and below it it animates back to fit scale. Gestures,
 * animators and the fling all share imageRect, currentScale and the flag fields.
 */
package ru.zenvavo.ui.preview.image

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.OverScroller
import imageviewer.ClampUpdateListener
import imageviewer.DismissEndListener
import imageviewer.DismissUpdateListener
import imageviewer.FlingRunnable
import imageviewer.OnScaleChangedListener
import imageviewer.OnViewTranslateListener
import imageviewer.ScaleListener
import imageviewer.SwipeUpdateListener
import imageviewer.ZoomEndListener
import imageviewer.ZoomUpdateListener
import insets.ImeInsetsCallback
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class ImageViewerLayout(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs, 0) {
    init {
        // Starts the background fully opaque; applyBackgroundAlpha lowers it as a drag progresses.
        this.background?.alpha = 255;
    }
    /**
     * Returns null if no child with that id exists or the view has been collected.
     */
    fun getImageView(): ImageView?{
        return imageViewRef.value.get()
    }
    /**
     * Set in onLayout to half the image view's height; on release at fit scale, a drag farther
     * than this dismisses and a shorter one restores.
     */
    var dismissThreshold = 0f

    /**
     * Set by animateDismiss; while true, onTouchEvent hands events straight to the FrameLayout and
     * animateDismiss returns early.
     */
    var dismissing = false
    /**
     * The image's rectangle at currentScale in the image view's coordinates; its center positions
     * the drawable in applyImageMatrix.
     */
    var imageRect: RectF = RectF()

    /**
     * Cleared by updateBounds when the scaled image is shorter or narrower than the container; an
     * animated clampToBounds then applies that axis's correction at once instead of animating it.
     */
    var canMoveVertically = true
    var canMoveHorizontally = true
    var containerRect: RectF = RectF()
    /**
     * Resolved on first access, after the children have been inflated, so the lookup is not run
     * during construction.
     */
    private val imageViewRef: Lazy<WeakReference<ImageView>> =
        lazy {
            WeakReference<ImageView>(
                findViewById<ImageView>(
                    resources.getIdentifier(
                        "photoImg",
                        "id",
                        context.packageName
                    )
                )
            )
        }

    /**
     * The image view's y as laid out; dragDistance is measured from it.
     */
    var baseY = 0f
    /**
     * NaN means no vertical drag has started; handleVerticalDrag uses the first delta only to set
     * it.
     */
    var dragStartY = Float.NaN
    /**
     * Pixel size of the drawable, taken from its bitmap when it is a BitmapDrawable and from its
     * intrinsic size otherwise.
     */
    var imageHeight = 0F
    var imageWidth = 0F
    /**
     * Multiplies fitScale to give maxScale, e.g. fitScale 0.5 gives maxScale 2.5.
     */
    var maxZoom = 5f
    val scaleDetector: ScaleGestureDetector
    val gestureDetector: GestureDetector
    val scroller: OverScroller

    val layoutRect = Rect()

    var maxScale = 1f

    /**
     * The scale at which the whole image fits the padded view; currentScale equal to it means the
     * image is not zoomed.
     */
    var fitScale = 1f
    /**
     * Absolute vertical offset of the image view from baseY, or the absolute value of baseY when
     * there is no view.
     */
    val dragDistance: Float
        get() {
            val iv = getImageView()
            return abs(((iv?.y ?: 0f) - baseY))
        }
    /**
     * Cancelled before each new zoom animation starts.
     */
    var zoomAnimator: ValueAnimator? = null
    /**
     * While true, clampToBounds does nothing; ACTION_DOWN clears it when it stops an unfinished
     * fling.
     */
    var flinging = false
    var scrolling = false
    /**
     * Recomputed on each ACTION_MOVE that carries history; true when that step moved farther
     * vertically than horizontally.
     */
    var verticalSwipe = false
    /**
     * Multiplies each drag delta in handleVerticalDrag; 1 moves the view by the full delta.
     */
    var viewDragFriction = 1f
    var dismissAnimationInterpolator = DecelerateInterpolator()
    var restoreAnimationInterpolator = dismissAnimationInterpolator
    var doubleTapScaleAnimationInterpolator = AccelerateDecelerateInterpolator()
    var doubleTapZoomScale = 0.5f
    /**
     * Subtracted from the container's bottom in updateBounds; zoomToPoint subtracts half of it
     * from its vertical shift limit.
     */
    var insetsBottom = 0
    /**
     * animateDismiss ignores vertical velocities below this in absolute value.
     */
    var minimumFlingVelocity = 1500f
    var onOutsideTap: (() -> Unit)? = null
    var onImageTap: (() -> Unit)? = null
    var onViewTranslateListener: OnViewTranslateListener? = null
    var overScrollAnimationInterpolator = dismissAnimationInterpolator
    var scaleAnimationDuration = 375L
    val dismissDuration = 250L
    val restoreDuration = 250L
    val overScrollDuration = 250L
    private val debugPaint: Lazy<Paint> =
        lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.RED
                strokeWidth = 5f
            }
        }

    var onScaleChangedListener: OnScaleChangedListener?
        get() = null
        set(value) {}

    /**
     * Serves as the GestureDetector's listener and is posted to the image view by flingImage.
     */
    val flingRunnable: FlingRunnable
    /**
     * Reused and reset on every applyImageMatrix call.
     */
    val imageMatrix = Matrix()

    var currentScale: Float = 1f
    /**
     * Intersection of containerRect and imageRect, i.e. the part of the image inside the
     * container.
     */
    var boundsRect = RectF()

    /**
     * Runs after the property initializers above; each detector listener receives this layout.
     */
    init {
        scroller = OverScroller(context, AccelerateDecelerateInterpolator())
        flingRunnable = FlingRunnable(this)
        scaleDetector = ScaleGestureDetector(context, ScaleListener(this, 0))
        gestureDetector = GestureDetector(context, flingRunnable)
    }

    /**
     * Measures how far rect sticks out of field on each side and shifts field by that much so it
     * covers rect again. Example: rect.left 0 and field.left 30 give overlap.x -30, moving field
     * 30 to the left. Does nothing without an image view or while flinging.
     */
    fun clampToBounds(field: RectF = imageRect, rect: RectF = boundsRect, animate: Boolean = false) {
        val iv = getImageView()

        if (iv != null && !flinging) {
            val overlap = PointF()
            if (rect.left < field.left) overlap.x += rect.left - field.left
            if (rect.top < field.top) overlap.y += rect.top - field.top
            if (rect.right > field.right) overlap.x += rect.right - field.right
            if (rect.bottom > field.bottom) overlap.y += rect.bottom - field.bottom

            // Skips when nothing sticks out, or when the overlap on an axis is larger than rect's
            // own width or height.
            if (overlap.x == 0f && overlap.y == 0f ||
                abs(overlap.x) > rect.width() ||
                abs(overlap.y) > rect.height()
            ) return

            // Without animation, field is moved in place at once.
            if (!animate) field.offset(overlap.x, overlap.y)
            else {
                // An axis the image cannot scroll on is corrected immediately and left out of the
                // animation.
                if (!canMoveVertically) {
                    field.offset(0f, overlap.y)
                    overlap.y = 0f
                }
                if (!canMoveHorizontally) {
                    field.offset(overlap.x, 0f)
                    overlap.x = 0f
                }

                // Snapshots of field before and after the shift; ClampUpdateListener receives both
                // along with field itself.
                val from = RectF(field)
                val to = RectF(field)
                to.offset(overlap.x, overlap.y)

                val clampAnimator = ValueAnimator.ofFloat(0f, 1f)
                clampAnimator.duration = overScrollDuration
                clampAnimator.interpolator = overScrollAnimationInterpolator
                clampAnimator.addUpdateListener(
                    ClampUpdateListener(
                        this, from, to,
                        field, iv, 0
                    )
                )

                clampAnimator.start()
            }
        }
    }

    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    public override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        val iv = getImageView()
        if (iv != null) {
            if (iv != null) {
                // Uses Rect.set through Kotlin's index operator, storing this layout's bounds.
                layoutRect[left, top, right] = bottom
                val d = iv.drawable
                val b = d as? BitmapDrawable
                val bitmap = b?.bitmap
                // Scale values are only computed once the view has a size and a drawable, which
                // avoids dividing by zero.
                if (iv.width != 0 && iv.height != 0 && d != null) {
                    imageWidth = (bitmap?.width ?: d.intrinsicWidth).toFloat()
                    imageHeight = (bitmap?.height ?: d.intrinsicHeight).toFloat()
                    val vW = (iv.width - iv.paddingLeft - iv.paddingRight).toFloat()
                    val vH = (iv.height - iv.paddingTop - iv.paddingBottom).toFloat()
                    // Fits by the limiting axis. Example: a 1000x2000 view has a ratio of 2 and a
                    // 2000x1000 image a ratio of 0.5; since 2 > 0.5, fitScale = 1000/2000 = 0.5,
                    // showing the image at 1000x500.
                    fitScale = if (vH / vW > imageHeight / imageWidth) vW / imageWidth else vH / imageHeight
                    // Each layout with a drawable resets the zoom to fit before bounds are
                    // rebuilt.
                    currentScale = fitScale
                    maxScale = fitScale * maxZoom
                    updateBounds()
                    clampToBounds()
                    iv.invalidate()
                }
            }
            baseY = iv.y
            dismissThreshold = iv.height * 0.5f
            background?.alpha = 255;
            applyImageMatrix()
            iv.postInvalidate()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        val iv = getImageView()
            ?: if (super.onTouchEvent(event)) return true else return false
        // Stops the parent from intercepting while the image is zoomed, swiped vertically,
        // translated or being pinched.
        parent?.requestDisallowInterceptTouchEvent(
            currentScale != fitScale || verticalSwipe || iv.y != 0f || scaleDetector.isInProgress
        )
        if (!iv.isEnabled || dismissing) {
            if (super.onTouchEvent(event)) return true else return false
        }
        // The scale detector sees every event first; its return value helps decide which later
        // handlers run and whether the event is consumed.
        val consumed = scaleDetector.onTouchEvent(event)
        // Read after the scale detector has handled this event.
        val wasScaling = currentScale < fitScale
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops a running fling so the finger takes over the image.
                if (scroller.computeScrollOffset()) {
                    scroller.forceFinished(true)
                    flinging = false
                }
            }

            // Compares the current point with the oldest batched point in this event.
            MotionEvent.ACTION_MOVE -> if (event.historySize > 0) {
                verticalSwipe =
                    abs(event.x - event.getHistoricalX(0)) < abs(event.y - event.getHistoricalY(0))
            }

            MotionEvent.ACTION_UP -> if (currentScale == fitScale) {
                // At fit scale, a release past the threshold animates the view off screen in the
                // direction of the drag; otherwise it slides back to layoutRect.top.
                if (!dismissing && dragDistance > 0 && !dismissing) if (dragDistance > dismissThreshold) {
                    val mIV = getImageView()
                    if (mIV != null) mIV.animate()
                        .setDuration(dismissDuration)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .translationY((if (mIV.y - baseY > 0) (layoutRect.top + mIV.height) - mIV.top else layoutRect.top - mIV.height - mIV.top).toFloat())
                        .setUpdateListener(SwipeUpdateListener(this, mIV, 1))
                        .setListener(DismissEndListener(this, mIV, 1))
                } else {
                    val mIV = getImageView()
                    if (mIV != null) mIV.animate()
                        .setDuration(restoreDuration)
                        .setInterpolator(restoreAnimationInterpolator)
                        .translationY((layoutRect.top - mIV.top).toFloat())
                        .setUpdateListener(SwipeUpdateListener(this, mIV, 0))
                        .setListener(ImeInsetsCallback(this, mIV, 1))
                }
            } else if (currentScale > fitScale) {
                clampToBounds(animate = true)
            } else {
                animateZoomTo(fitScale, event.x, event.y)
            }
        }
        // The gesture detector receives the event only when the scale detector's result differs
        // from its in-progress state and the image is not below fit scale.
        if (consumed != scaleDetector.isInProgress && !wasScaling) {
            gestureDetector.onTouchEvent(event)
        }
        // The matrix is reapplied after every handled event.
        applyImageMatrix()
        iv.postInvalidate()
        // Any swipe, zoom or scale gesture consumes the event; otherwise the FrameLayout decides.
        if (verticalSwipe || currentScale != fitScale || consumed) return true
        if (super.onTouchEvent(event)) return true else return false
    }

    /**
     * Maps progress to opacity: 0 gives 255, 1 gives 0, and 0.5 gives 128 after rounding 127.5.
     */
    fun applyBackgroundAlpha(progress: Float) {
        val alpha = ((1 - progress) * 255).roundToInt()
        background?.mutate()?.alpha = alpha
    }


    /**
     * Drag distance as a fraction of the layout height, clamped to 0..1; a 300 px drag in a 1200
     * px layout gives 0.25.
     */
    fun computeDismissProgress(): Float {
        return (dragDistance / layoutRect.height()).coerceAtMost(1f).coerceAtLeast(0f)
    }

    /**
     * Moves the drawable's center to the origin, scales it, then moves it to imageRect's center,
     * so only currentScale and imageRect's center decide placement.
     */
    fun applyImageMatrix() {
        val iv = getImageView() ?: return
        imageMatrix.reset()
        imageMatrix.postTranslate(-imageWidth / 2f, -imageHeight / 2f)
        imageMatrix.postScale(currentScale, currentScale)
        imageMatrix.postTranslate(imageRect.centerX(), imageRect.centerY())
        iv.imageMatrix = imageMatrix
    }

    /**
     * Recenters imageRect in the container at currentScale, dropping any pan; zoomToPoint restores
     * the position afterwards.
     */
    fun updateBounds() {
        val iv = getImageView()
        if (iv != null) {
            containerRect = RectF(
                iv.paddingLeft.toFloat(), iv.paddingTop.toFloat(),
                iv.width.toFloat() - iv.paddingRight,
                (iv.height - insetsBottom).toFloat() - iv.paddingBottom
            )


            imageRect = RectF(
                containerRect.centerX() - imageWidth * currentScale * 0.5f,
                containerRect.centerY() - imageHeight * currentScale * 0.5f,
                containerRect.centerX() + imageWidth * currentScale * 0.5f,
                containerRect.centerY() + imageHeight * currentScale * 0.5f
            )

            // Generar el rectángulo 'boundsRect' basado en los límites del contenedor y la imagen
            boundsRect = RectF(
                max(containerRect.left, imageRect.left), max(containerRect.top, imageRect.top),
                min(containerRect.right, imageRect.right), min(containerRect.bottom, imageRect.bottom)
            )

            // Both flags are reset and then cleared per axis where the image is smaller than the
            // container.
            canMoveHorizontally = true
            canMoveVertically = true
            if (imageRect.width() < containerRect.width()) canMoveHorizontally = false
            if (imageRect.height() < containerRect.height()) canMoveVertically = false
        }
    }
    /**
     * At fitScale the destination origin is the centered fit position. Otherwise it builds the
     * rect at the target scale, clamps it, and offsets its origin by the focus point's distance
     * from the container center. The Ref carries the computed point and flag to ZoomUpdateListener
     * and stays empty when targetScale equals fitScale.
     */
    fun animateZoomTo(
        targetScale: Float,
        targetX: Float,
        targetY: Float
    ) {
        val overlapResult = Ref.ObjectRef<Pair<PointF, Boolean>>()
        val initialScale = currentScale
        val initialX = imageRect.left
        val initialY = imageRect.top

        val targetX2 =
            if (targetScale == fitScale) containerRect.centerX() - imageWidth * fitScale * 0.5f
            else {
                // 'newRect' is the image rect at the target scale
                val newRect = RectF(
                    containerRect.centerX() - imageWidth * targetScale * 0.5f,
                    containerRect.centerY() - imageHeight * targetScale * 0.5f,
                    containerRect.centerX() + imageWidth * targetScale * 0.5f,
                    containerRect.centerY() + imageHeight * targetScale * 0.5f
                )
                // 'boundsRect' is the visible part of the image at the target scale
                val boundsRect = RectF(
                    max(containerRect.left, newRect.left),
                    max(containerRect.top, newRect.top),
                    min(containerRect.right, newRect.right),
                    min(containerRect.bottom, newRect.bottom)
                )

                // Like any clampToBounds call, this leaves newRect unchanged while flinging or
                // without an image view.
                clampToBounds(newRect, boundsRect)

                // Offset of the focus point from the container center
                val areaCenterX = containerRect.centerX() - targetX
                val areaCenterY = containerRect.centerY() - targetY
                // Image origin after clamping
                val imageX = newRect.left
                val imageY = newRect.top
                val canBeMovedHorizontally = newRect.width() < containerRect.width()
                // True when the target rect is shorter or narrower than the container.
                val canBeMovedVertically = newRect.height() < containerRect.height() || canBeMovedHorizontally

                val targetX2 = areaCenterX + imageX
                val targetY2 = areaCenterY + imageY

                overlapResult.element = Pair(PointF(targetX2, targetY2), canBeMovedVertically)

                targetX2
            }

        val targetY2 =
            if (targetScale == fitScale) containerRect.centerY() - imageHeight * fitScale * 0.5f
            else overlapResult.element!!.first.y

        if (zoomAnimator != null) zoomAnimator!!.cancel()
        zoomAnimator = ValueAnimator.ofFloat(0f, 1f)
        zoomAnimator!!.duration = scaleAnimationDuration
        zoomAnimator!!.interpolator = doubleTapScaleAnimationInterpolator
        zoomAnimator!!.addUpdateListener(
            ZoomUpdateListener(
                this, initialScale, targetScale,
                initialX, targetX2, initialY, targetY2, overlapResult
            )
        )
        // ZoomEndListener receives the target scale and the original focus point.
        zoomAnimator!!.addListener(ZoomEndListener(this, targetScale, targetX, targetY))
        zoomAnimator!!.start()
    }

    /**
     * Called after currentScale changes; it keeps the touched image point under the finger. It
     * saves the old rect, recenters with updateBounds, maps the touch point proportionally into
     * the new rect and shifts the rect back by the difference.
     */
    fun zoomToPoint(centerX: Float, centerY: Float) {
        val oldRect = RectF(imageRect)

        updateBounds()

        val oldLocalX = oldRect.left
        val oldLocalY = oldRect.top
        val oldLocalW = oldRect.right
        val oldLocalH = oldRect.bottom

        val newLocalX = imageRect.left
        val newLocalY = imageRect.top
        val newLocalW = imageRect.right
        val newLocalH = imageRect.bottom

        // The touch point is clamped into the visible bounds first.
        val touchLocalX = Math.max(Math.min(centerX, boundsRect.right), boundsRect.left)
        val touchLocalY = Math.max(Math.min(centerY, boundsRect.bottom), boundsRect.top)

        // Where the touched point lands in the new rect. Example: old left 0, right 1000, touch
        // 250; new left -500, right 1500 gives 2000*250/1000 - 500 = 0, so diffX is 250. A
        // zero-width old rect yields 0.
        val ratioLocalX = if (oldLocalW - oldLocalX == 0f) 0f else (newLocalW - newLocalX) * (touchLocalX - oldLocalX) / (oldLocalW - oldLocalX) + newLocalX
        val ratioLocalY = if (oldLocalH - oldLocalY == 0f) 0f else (newLocalH - newLocalY) * (touchLocalY - oldLocalY) / (oldLocalH - oldLocalY) + newLocalY

        val insetsOffsetY = (insetsBottom / 2).toFloat()
        val offsetX: Float = boundsRect.centerX()
        val offsetY: Float = boundsRect.centerY() - insetsOffsetY

        // The shift is limited to plus or minus the bounds center on each axis, with half the
        // bottom inset taken off vertically.
        val diffX = Math.max(Math.min(touchLocalX - ratioLocalX, offsetX), -offsetX)
        val diffY = Math.max(Math.min(touchLocalY - ratioLocalY, offsetY), -offsetY)

        imageRect.offset(diffX, diffY)

        clampToBounds()
    }

    /**
     * Lets the scroller move imageRect's origin, with left kept between boundsRect.right minus the
     * image width and boundsRect.left, and likewise for top. It then marks flinging and posts
     * flingRunnable for the next animation frame.
     */
    fun flingImage(velocityX: Float, velocityY: Float) {
        val iv = getImageView()
        if (iv == null) return
        scroller.fling(
            imageRect.left.toInt(),
            imageRect.top.toInt(),
            velocityX.toInt(),
            velocityY.toInt(),
            (boundsRect.right - imageRect.width()).toInt(),
            boundsRect.left.toInt(),
            (boundsRect.bottom - imageRect.height()).toInt(),
            boundsRect.top.toInt()
        )
        flinging = true
        iv.postOnAnimation(flingRunnable)
    }

    /**
     * The first call only records dragStartY. Later calls subtract delta times friction from the
     * view's y, then fade the background and notify the listener with the same progress.
     */
    fun handleVerticalDrag(appliedDeltaY: Float) {
        val nestedImageView = getImageView()
        if (nestedImageView != null && verticalSwipe) {
            if (dragStartY.isNaN()) {
                dragStartY = appliedDeltaY
                return
            }
            parent?.requestDisallowInterceptTouchEvent(true)
            val offsetY = nestedImageView.y
            val newTranslationY = offsetY - appliedDeltaY * viewDragFriction
            nestedImageView.setY(newTranslationY)

            val dismissProgress = computeDismissProgress()
            applyBackgroundAlpha(dismissProgress)
            if (onViewTranslateListener != null) onViewTranslateListener!!.translate(nestedImageView, dismissProgress)
        }
    }

    /**
     * Ignores repeat calls and slow flings; otherwise it marks dismissing and animates the view
     * one view-height past the layout top in the direction of the velocity.
     */
    fun animateDismiss(velocityY: Float) {
        if (dismissing || abs(velocityY) < minimumFlingVelocity) return
        val mIV = getImageView()
        if (mIV != null) {
            dismissing = true
            mIV.animate()
                .setDuration(dismissDuration)
                .setInterpolator(dismissAnimationInterpolator)
                .translationY((if (velocityY > 0) (layoutRect.top + mIV.height) - mIV.top else layoutRect.top - mIV.height - mIV.top).toFloat())
                .setUpdateListener(DismissUpdateListener(mIV, this, mIV))
                .setListener(DismissEndListener(this, mIV, 0))
        }
    }


}
