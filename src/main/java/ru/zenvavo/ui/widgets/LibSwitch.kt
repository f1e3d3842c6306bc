/*
 * A toggle control painted by hand as a rounded track with a round thumb that slides between
 * position 0 (left end) and 1 (right end). Every checked change goes through setCheckedAnimated,
 * which picks the track colour and colour filter from the tint list for the current checked and
 * enabled state. It then either runs an ObjectAnimator toward 0 or 1 or sets thumbPosition at
 * once. Geometry is kept in trackRect and thumbRect: updateRects fills both on size change, the
 * thumbPosition setter moves only the thumb's left and right, and onDraw just paints the stored
 * rects.
 */
package ru.zenvavo.ui.widgets

import easing.Easings
import app.animation.ViewProperty
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.CompoundButton
import app.main.ClickDispatcher
import ru.zenvavo.R

class LibSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : CompoundButton(context, attrs, 0) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackRect = RectF()
    private val thumbRect = RectF()

    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbStrokePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            color = 0x1f999999
        }
    }

    /**
     * -1 marks "not given": the attribute read in init falls back to a computed radius when it
     * returns this value.
     */
    private var trackRadius = -1f
    private var trackTintList: ColorStateList? = null
    private val trackTintMode = PorterDuff.Mode.SRC_IN
    private var trackColorFilter: PorterDuffColorFilter? = null

    private var thumbRadius = 7f
    private val thumbColorFilter: PorterDuffColorFilter?
    var thumbPosition = 0f
        set(value) {
            field = value
            // Before layout the width is 0, so the rect is left alone; updateRects later places
            // the thumb from the stored position.
            if (width > 0) {
                thumbRect.left = (width - (2 * thumbRadius + strokeWidth)) * value + strokeWidth / 2
                thumbRect.right = 2 * thumbRadius + (width - (2 * thumbRadius + strokeWidth)) * value + strokeWidth / 2
            }
            invalidate()
        }

    private val strokeWidth: Float

    private var thumbAnimator: ObjectAnimator? = null

    /**
     * The property handed to the ObjectAnimator in setCheckedAnimated.
     */
    private val thumbPosProperty = ViewProperty<LibSwitch, Float>(java.lang.Float.TYPE, "thumbPos", 13)
    private val defaultWidth = a_2.v(context, 30)
    private val defaultHeight = a_2.v(context, 20)

    init {
        setWillNotDraw(false)

        setClickable(true)
        setFocusable(true)

        val a = context.obtainStyledAttributes(attrs, R.styleable.LibSwitch, 0, 0)
        trackRadius = a.getDimension(2, -1F)
        if (trackRadius == -1F) {
            trackRadius = a_2.t(context, 9F)
        }
        trackTintList = a.getColorStateList(3)
        if (trackTintList == null) trackTintList = context.getColorStateList(R.color.btn_compound)

        // false skips invalidate, since nothing is drawn yet during construction.
        setTrackTintList(trackTintList, false)

        strokeWidth = a_2.t(context, .5F)

        val color = a.getColorStateList(1) ?: ColorStateList.valueOf(Color.WHITE)
        thumbColorFilter = createColorFilter(color, trackTintMode)

        thumbRadius = a.getDimension(0, a_2.t(context, 6F + 1.5F))

        a.recycle()

        refreshDrawableState()

        if (strokeWidth > 0) {
            thumbStrokePaint.strokeWidth = strokeWidth
            thumbStrokePaint.alpha = 0xff
        }

        // Self-assignment routes through the overridden setChecked, which applies the track colour
        // and jumps thumbPosition because the view is not attached yet.
        isChecked = isChecked

        if (isInEditMode) {
            invalidate()
        }
    }

    fun bindParentClick() {
        (parent as? ViewGroup)?.setOnClickListener(ClickDispatcher(9, this))
    }

    override fun setChecked(checked: Boolean) {
        setCheckedAnimated(checked, true)
    }

    /** [setCheckedAnimated] as the folders sheet's edit form (DispatchingClickListener 2) sets its switches. */
    fun setChecked(checked: Boolean, animate: Boolean) = setCheckedAnimated(checked, animate)

    /**
     * super.setChecked runs first so that the state array below already reflects the new checked
     * value.
     */
    fun setCheckedAnimated(checked: Boolean, animate: Boolean) {
        super.setChecked(checked)
        trackTintList?.let {
            val color = it.getColorForState(state, it.defaultColor)
            if (color != trackPaint.color) {
                trackPaint.color = color
            }
            trackColorFilter = createColorFilter(it, trackTintMode)
        }
        // Animation is attempted only when the view is attached, laid out and animate is true. Any
        // running animator is cancelled first so that two animators never drive the thumb at once.
        if (windowToken != null && isLaidOut && animate) {
            thumbAnimator?.cancel()

            thumbAnimator = ObjectAnimator.ofFloat(
                this, thumbPosProperty, if (checked) 1F else 0F
            ).apply {
                interpolator = Easings.standard
                duration = 160
                start()
            }
            invalidate()
        } else {
            thumbAnimator?.cancel()
            thumbPosition = if (checked) 1F else 0F
        }
    }

    /**
     * Returns null when either input is null; otherwise the filter colour is the one for the
     * current state, or transparent when no state in the list matches.
     */
    fun createColorFilter(colors: ColorStateList?, mode: PorterDuff.Mode?): PorterDuffColorFilter? {
        return if (colors == null || mode == null) null
        else PorterDuffColorFilter(colors.getColorForState(state, Color.TRANSPARENT), mode)
    }

    /**
     * A negative attribute id in a state set means the state must be absent, so the array always
     * describes both checked and enabled explicitly.
     */
    private val state: IntArray
        get() = intArrayOf(
            if (isChecked) android.R.attr.state_checked else -android.R.attr.state_checked,
            if (this.isEnabled) android.R.attr.state_enabled else -android.R.attr.state_enabled,
        )

    override fun toggle() {
        setChecked(!isChecked)
    }

    fun setTrackTintList(colors: ColorStateList?, setState: Boolean) {
        trackTintList = colors
        trackColorFilter = createColorFilter(colors, trackTintMode)
        if (setState) invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The stroke uses the track's filter, so the thumb outline follows the track colour for
        // the current state.
        trackPaint.colorFilter = trackColorFilter
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, trackPaint)

        thumbPaint.colorFilter = thumbColorFilter
        canvas.drawRoundRect(thumbRect, thumbRadius, thumbRadius, thumbPaint)

        if (strokeWidth > 0) {
            thumbStrokePaint.colorFilter = trackColorFilter
            canvas.drawRoundRect(thumbRect, thumbRadius, thumbRadius, thumbStrokePaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        updateRects(width, height)

        // Only an EXACTLY spec keeps the parent's size; AT_MOST and UNSPECIFIED both fall back to
        // the default width and height.
        val newWidth = if (widthMode == MeasureSpec.EXACTLY) widthSize else defaultWidth
        val newHeight = if (heightMode == MeasureSpec.EXACTLY) heightSize else defaultHeight
        setMeasuredDimension(newWidth, newHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateRects(w, h)
    }

    /**
     * trackRadius doubles as the track's height, and height is the larger of it and the thumb
     * diameter. For example, origHeight 30, thumbRadius 7 and trackRadius 10 give height 14 and
     * halfHeight about 12.67, so the track spans 12.67 to 22.67 and the thumb spans 9.17 to 23.17.
     * When the thumb diameter is below trackRadius, the track starts at 0 and the thumb at
     * halfHeight.
     */
    fun updateRects(origWidth: Int, origHeight: Int) {
        val height = if (trackRadius > thumbRadius * 2) trackRadius else thumbRadius * 2
        val halfHeight = origHeight / 2f - height / 6

        trackRect.set(
            1f,
            if (thumbRadius * 2 < trackRadius) 0f else halfHeight,
            origWidth - 2f,
            (if (thumbRadius * 2 < trackRadius) 0f else halfHeight) + trackRadius
        )

        thumbRect.left = (origWidth - (2 * thumbRadius + strokeWidth)) * thumbPosition + strokeWidth / 2
        thumbRect.top = if (thumbRadius * 2 < trackRadius) halfHeight else halfHeight - thumbRadius / 2
        thumbRect.right = 2 * thumbRadius + (origWidth - (2 * thumbRadius + strokeWidth)) * thumbPosition + strokeWidth / 2
        thumbRect.bottom = thumbRadius * 2 + if (thumbRadius * 2 < trackRadius) halfHeight else halfHeight - thumbRadius / 2
    }
}
