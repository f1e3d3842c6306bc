/*
 * Shows an image with a badge drawable at its top-right corner, erasing a circle of the image
 * around the badge so the badge appears cut out of it. The constructor reads size, offsets,
 * margin, drawable and tint from attributes, then updateBadgeLayout gives the drawable its bounds.
 * onDraw paints the image, clears the circle with a CLEAR-mode paint and draws the badge after
 * translating the canvas. setNotify and setIsLoading swap the image between notification icons and
 * a spinning progress drawable, and both change badge visibility through badgeIsVisible.
 */
package ru.zenvavo.ui.widgets

import androidx.swiperefreshlayout.widget.CircularProgressDrawable as LoadingDrawable
import math.atLeast
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import com.google.android.material.imageview.ShapeableImageView
import ru.zenvavo.R
import app.helpers.resolveColor

class IconWithBadgeView(context: Context, attrs: AttributeSet?) : ShapeableImageView(context, attrs, 0) {
    private var badgeDrawable: Drawable? = null

    private var badgeVisible = true

    private var badgePath: Path = Path()
    /**
     * Uses the CLEAR transfer mode, so shapes drawn with it erase canvas pixels instead of adding
     * color.
     */
    private var badgePaint: Paint
    private var badgeSize = 0f
    private var badgeMargin = 0f
    /**
     * Equals badgeSize plus badgeMargin; onMeasure adjusts padding only when this is positive.
     */
    private var badgeExtent = 0f

    /**
     * These offsets move the badge and its cut-out together: positive X shifts them right and
     * positive Y shifts them up.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * Set by setNotify; picks which notification icon setIsLoading(false) restores.
     */
    private var isNotify = false

    init {
        badgeMargin = a_2.t(context, 2f)
        badgeVisible = true

        badgePaint = Paint()

        badgePaint.isAntiAlias = true

        badgePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        badgePaint.style = Paint.Style.FILL


        // The attributes are read by index within the IconWithBadgeView styleable: 0 drawable, 1
        // tint, 2 and 3 offsets, 4 margin, 5 size.
        val a = context.obtainStyledAttributes(attrs,
            R.styleable.IconWithBadgeView, 0, 0
        )

        badgeDrawable = a.getDrawable(0)
        badgeSize = a.getDimension(5, 0f)
        offsetX = a.getDimension(2, 0f)
        offsetY = a.getDimension(3, 0f)
        badgeMargin = a.getDimension(4, a_2.t(context, 2f))

        // The tint goes only to the drawable read here, and setBadgeDrawable does not apply it
        // again.
        a.getColorStateList(1)?.let { badgeDrawable?.setTintList(it) }

        // The TypedArray is recycled after the last read, and updateBadgeLayout then sizes the
        // drawable from the values just loaded.
        a.recycle()
        updateBadgeLayout()
    }

    /**
     * Call this after the size, margin or drawable changes. The bounds are a square at the origin,
     * and onDraw moves the canvas to place it. Example: size 8 and margin 2 give 8x8 bounds,
     * badgeExtent 10 and a path circle of radius 12.
     */
    fun updateBadgeLayout() {
        val imageSize: Int = badgeSize.toInt()
        badgeDrawable?.setBounds(0, 0, imageSize, imageSize)
        badgeExtent = badgeSize + badgeMargin
        val maskSize = badgeSize + badgeMargin * 2
        badgePath.reset()
        badgePath.addCircle(
            0f,
            0f,
            maskSize,
            Path.Direction.CW
        )
        badgePath.close()
    }


    /**
     * Example with width 48, size 8, margin 2 and both offset terms at 0: the erased circle is
     * centered at (44, 6) with radius 6. The badge is translated to (40, 2) and covers 40..48 by
     * 2..10, so it has the same center and a 2-pixel clear ring around it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (badgeDrawable != null && badgeIsVisible) {

            // Restoring to the count taken before save() undoes the translate below, which leaves
            // the canvas as super.onDraw left it.
            val saveCount = canvas.saveCount
            canvas.save()
            val badgePosX = width - badgeSize + atLeast(offsetX, 0f)

            val badgeTranslateY = badgeMargin - atLeast(offsetY, 0f)

            // Clears a ring under the badge so it is cut out of the icon
            canvas.drawCircle(
                width - (badgeSize / 2f - atLeast(offsetX, 0f)),
                badgeMargin + badgeSize / 2f - atLeast(offsetY, 0f),
                (badgeMargin + badgeSize / 2f),
                badgePaint
            )

            canvas.translate(badgePosX, badgeTranslateY)

            badgeDrawable?.draw(canvas)
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * When the badge has a size, positive offsets become right or top padding so the image content
     * is kept away from the badge. The second setPadding reads paddingRight after the first call,
     * so both values stay when both offsets are positive.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (badgeExtent > 0f) {
            if (offsetX > 0f)
                setPadding(
                    paddingLeft, paddingTop, offsetX.toInt(), paddingBottom)
            if (offsetY > 0f)
                setPadding(
                    paddingLeft, offsetY.toInt(), paddingRight, paddingBottom)
        }
    }

    /**
     * While loading, the badge is hidden and the image becomes a started progress drawable,
     * colored from the image tint or white when there is none. Afterwards the icon chosen by
     * isNotify returns, but the badge stays hidden until it is shown again.
     */
    fun setIsLoading(isLoading: Boolean){
        badgeIsVisible = !isLoading
        if (isLoading) {
            setImageDrawable(LoadingDrawable(context).also {
                it.setStyle(1)
                it.setColorSchemeColors(imageTintList?.defaultColor ?: Color.WHITE)
                it.centerRadius = a_2.s(6.5f)
                it.invalidateSelf()
                it.setStrokeWidth(a_2.s(1f))
                it.start()
            })
        }
        else setImageResource(
            if (isNotify) R.drawable.material_ic_notification_off_24dp
            else R.drawable.material_ic_notification_24dp)
    }

    /**
     * Every set invalidates the view, so onDraw adds or drops the badge on the next frame.
     */
    var badgeIsVisible: Boolean
        get() = badgeVisible
        set(value) {
            badgeVisible = value
            invalidate()
        }

    fun getBadgeDrawable(): Drawable? = badgeDrawable

    /**
     * Null stops the badge from being drawn; a new drawable gets bounds from the current size.
     */
    fun setBadgeDrawable(drawable: Drawable?) {
        badgeDrawable = drawable
        updateBadgeLayout()
        invalidate()
    }

    /**
     * On: accent tint, the notification-off icon and a visible badge. Off: content color, the
     * plain icon and no badge.
     */
    fun setNotify(notify: Boolean) {
        isNotify = notify
        if (notify) {
            imageTintList = ColorStateList.valueOf(context.resolveColor(
                R.attr.appAccent01
            ))
            setImageResource(R.drawable.material_ic_notification_off_24dp)
            badgeIsVisible = true
        } else {
            imageTintList = ColorStateList.valueOf(context.resolveColor(
                R.attr.contentColor
            ))
            setImageResource(R.drawable.material_ic_notification_24dp)
            badgeIsVisible = false
        }
    }
}
