/*
 * A MaterialButton with two temporary modes that swap out its icon, text or tint and later put
 * them back. Setting isLoading replaces the icon with a circular progress drawable and can resize
 * it, fade the button and squeeze the text away; when loading ends, the saved icon comes back.
 * Setting waitingState to 1 saves tint, text and icon, shows a waiting text on another tint, and
 * animates an overlay that onDraw shrinks from full width to nothing. Any other new value restores
 * what was saved. Both modes keep the icon in the same savedIcon field.
 */
package ru.zenvavo.feature.core.ui.widgets



import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import androidx.core.view.ViewCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.helpers.ThemeColors

import com.bumptech.glide.d_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.DeterminateDrawable
import com.google.android.material.progressindicator.IndeterminateDrawable

import dimens.DimensionUtils

class LibButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialButton(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * These hold the values that the modes replace, and null means nothing is saved; savedIcon is
     * written by both the loading mode and the waiting mode.
     */
    private var savedBackgroundTint: ColorStateList? = null
    private var savedText: CharSequence? = null
    private var savedIcon: Drawable? = null
    private var savedIconGravity = 0
    private var savedIconPadding = 0
    private var savedIconSize = 0

    /**
     * Each assignment sets isEnabled to the opposite value, even when the value is unchanged,
     * while the icon swap only runs on an actual change.
     */
    var isLoading = false
        set(value) {
            if (field != value) {
                setLoadingState(value)
            }
            isEnabled = !value
            field = value
        }
    /**
     * A value above 0 fixes both the indicator size and the icon size while loading; -1 or 0 falls
     * back to a size derived from iconSize.
     */
    var indicatorSize = -1
    var hideTextWhenLoading = false
    var trackThickness = DimensionUtils.dpToPx(context, 1)
    var isIndeterminate = true
    /**
     * Any value other than 1 makes loading fade the button to this alpha, and fade it back to 1
     * when loading ends.
     */
    var alphaWhenLoading = 1f
    private val progressHolder = FloatValueHolder()

    init {
        SpringAnimation(progressHolder)
            .setMinimumVisibleChange(0.01f)
            .setSpring(SpringForce().setStiffness(500f))
            .addUpdateListener { _, value, _ ->
                progress = value
            }
    }

    private var progress: Float
        get() = progressHolder.value
        set(value) {
            // Drawable levels run 0..10000, so a progress of 0.25 becomes level 2500. Only an icon
            // that is a DeterminateDrawable receives it.
            progressHolder.value = value
            (icon as? DeterminateDrawable<*>)?.level = (value * 10000).toInt()
        }

    // Non-zero while the button shows the waiting text over a shrinking overlay
    var waitingState: Int = 0
        set(value) {
            // Assigning the same value again does nothing, so saving happens only once per switch
            // into state 1.
            if (field != value) {
                field = value
                // Cancelling first stops a running overlay animation before the state switches in
                // either direction.
                waitingAnimator.cancel()
                // Save current background, text and icon
                if (value == 1) {
                    savedBackgroundTint = backgroundTintList
                    savedText = text
                    savedIcon = icon
                    // The icon is cleared and the compound drawables are emptied so that only the
                    // waiting text shows.
                    icon = null
                    setCompoundDrawablesRelative(null, null, null, null)
                    backgroundTintList = ColorStateList.valueOf(
                        ThemeColors.resolveColor(
                            context,
                            2130969257
                        )
                    )
                    text = context.getString(2131951872)
                    waitingAnimator.apply {
                        setFloatValues(0f, 1f)
                        // The animator runs the overlay fraction from 0 to 1, and onDraw draws the
                        // overlay at (1 - fraction) of the canvas width, so the overlay shrinks
                        // from full width to nothing.
                        start()
                    }
                } else {
                    // Restore the state saved when waiting started
                    savedBackgroundTint?.let {
                        backgroundTintList = it
                        savedBackgroundTint = null
                    }

                    savedText?.let {
                        text = it
                        savedText = null
                    }

                    // The icon is set as a compound drawable on the side that matches iconGravity,
                    // and then again through icon.
                    if (savedIcon != null) {
                        // Restore the icon in the appropriate place
                        if (iconGravity == ICON_GRAVITY_START || iconGravity == ICON_GRAVITY_TEXT_START) {
                            setCompoundDrawablesRelative(savedIcon, null, null, null)
                        } else if (iconGravity == ICON_GRAVITY_END || iconGravity == ICON_GRAVITY_TEXT_END) {
                            setCompoundDrawablesRelative(null, null, savedIcon, null)
                        } else if (iconGravity == ICON_GRAVITY_TOP || iconGravity == ICON_GRAVITY_TEXT_TOP) {
                            // Place the icon vertically above the text
                            setCompoundDrawablesRelative(null, savedIcon, null, null)
                        }
                        icon = savedIcon
                        savedIcon = null
                    }

                    // Resetting the fraction and dropping the cached path makes the next waiting
                    // state rebuild its clip for the button's size at that time.
                    waitingClipFraction = -1f
                    this.clipPath = null
                }
            }
        }

    /**
     * Created on first use; each frame stores the animated value and requests a redraw.
     */
    private val waitingAnimator: ValueAnimator by lazy {
        ValueAnimator().apply {
            addUpdateListener {
                waitingClipFraction = it.animatedValue as Float
                invalidate()
            }
        }
    }
    private var waitingClipFraction: Float = -1f
    private var clipPath: Path? = null
    private val waitingPaint = Paint().apply {
        color = d_2.J(0.2f, Color.WHITE)
    }

    private val isWaiting: Boolean get() = waitingState != 0

    override fun onDraw(canvas: Canvas) {
        if (isWaiting) {
            // The rounded clip path is built once from the current size and corner radius, then
            // reused until waiting ends.
            val currentPath = clipPath.let {
                if (it == null) {
                    val newPath = Path().apply {
                        val radius = cornerRadius.toFloat()
                        addRoundRect(
                            0f, 0f, width.toFloat(), height.toFloat(),
                            radius, radius, Path.Direction.CCW
                        )
                    }
                    clipPath = newPath
                    newPath
                } else it
            }
            // Saving here and restoring in finally keeps the clip off super.onDraw below, even if
            // drawing the overlay throws.
            val checkpoint = canvas.save()
            canvas.clipPath(currentPath)
            try {
                // With a fraction of 0.25 on a canvas 200 px wide, the overlay covers the left 150
                // px.
                canvas.drawRect(
                    /* left = */
                    0f, /* top = */
                    0f, /* right = */
                    canvas.width * (1f - waitingClipFraction), /* bottom = */
                    canvas.height.toFloat(),
                    waitingPaint
                )
            } finally {
                canvas.restoreToCount(checkpoint)
            }
        }
        // The button's own content is drawn after the overlay, so its text appears above it.
        super.onDraw(canvas)
    }

    private fun setLoadingState(isLoading: Boolean) {
        // The icon is captured only when nothing is saved yet, so starting loading a second time
        // keeps the original icon instead of saving the progress drawable.
        if (isLoading && savedIcon == null) {
            savedIcon = icon
            savedIconGravity = iconGravity
            savedIconPadding = iconPadding
            savedIconSize = iconSize
        }
        val updateIcon: Drawable? = if (isLoading) {
            val spec = CircularProgressIndicatorSpec(context, null, 0, 2132018132)
            // Without a set indicatorSize, the size is twice the larger of iconSize and 14 dp. If
            // dpToPx(14) gives 28 and iconSize is 20, the size is 56; with a trackThickness of 2
            // the bounds come to (56 + 2) * 2 = 116.
            val size = indicatorSize.takeIf { it > 0 }
                ?: (iconSize.coerceAtLeast(DimensionUtils.dpToPx(ICON_SIZE)) * 2)
            spec.indicatorSize = size
            // The indicator takes the button's current text color.
            spec.indicatorColors = intArrayOf(currentTextColor)
            spec.trackThickness = trackThickness
            // Bounds leave room for the indicator and its track
            val boundsSize = (size + trackThickness) * 2
            if (isIndeterminate) {
                val context = context
                val progressDrawable = IndeterminateDrawable.createCircularDrawable(context, spec)
                val resources = context.resources
                // Material shows the static drawable in place of the spinning animation when
                // system animations are turned off.
                progressDrawable.staticDummyDrawable = VectorDrawableCompat.create(resources, 2131231258, null)
                progressDrawable.setBounds(0, 0, boundsSize, boundsSize)
                // Each drawable is made visible and started before it is set as the icon.
                progressDrawable.setVisible(true, true, true)
                progressDrawable.start()
                progressDrawable
            } else {
                val context = context
                val progressDrawable = DeterminateDrawable.createCircularDrawable(context, spec)
                progressDrawable.setBounds(0, 0, boundsSize, boundsSize)
                progressDrawable.setVisible(true, true, true)
                progressDrawable.start()
                progressDrawable
            }
        } else savedIcon
        icon = updateIcon
        if (indicatorSize > 0) {
            // iconSize changes only when indicatorSize is set, and leaving loading puts back the
            // size saved when loading began.
            iconSize = if (isLoading) indicatorSize else savedIconSize
        }
        if (alphaWhenLoading != 1f) {
            val alpha: Float = if (isLoading) alphaWhenLoading else 1f
            val animator = ViewCompat.animate(this)
            animator.setDuration(200L)
            // Cancelling the pending animation before setting the target lets a fast toggle fade
            // from the current alpha toward the new one.
            animator.cancel()
            animator.alpha(alpha)
            animator.start()
        }
        if (hideTextWhenLoading) {
            // A text scale of 0 collapses the text horizontally, and placing the icon at text
            // start with no padding keeps the indicator next to the collapsed text.
            textScaleX = if (isLoading) {
                0f
            } else {
                1f
            }
            iconGravity = if (isLoading) ICON_GRAVITY_TEXT_START else savedIconGravity
            iconPadding = if (isLoading) 0 else savedIconPadding
        }
        // Clearing savedIcon after the restore lets the next loading start capture the icon as it
        // is at that point.
        if (!isLoading) savedIcon = null
    }

    companion object {
        private const val ICON_SIZE = 14
    }
}
