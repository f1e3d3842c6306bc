/*
 * Draws a stack of statistic rows, each with a label, an optional icon, a rounded track partly
 * filled by a coloured bar, a percent figure and a count. onLayout measures the texts of every row
 * to size shared columns, but stores the geometry of the first row only, in the bounds fields.
 * onDraw reuses those bounds for each row, shifted down by statHeight per row. Setting stats or
 * textSize requests a layout before the redraw, so the bounds match the texts before onDraw runs.
 */
package ru.zenvavo.feature.media.ui.about.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.internal.measurement.B1_2
import dimens.DimensionUtils
import fonts.FontResources
import mathutil.MathUtils
import ru.zenvavo.R
import stats.StatItem
import java.math.BigDecimal
import java.math.BigInteger

class StatsView(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    companion object {
        @JvmStatic
        fun formatValue(value: Float): String {
            val bigDecimal = BigDecimal(value.toString())
            // Zero of any scale is mapped to "0" explicitly rather than left to
            // stripTrailingZeros.
            val result = if (bigDecimal.signum() == 0) BigDecimal(BigInteger.ZERO, 0)
            else bigDecimal.stripTrailingZeros()
            return result.toPlainString()
        }
    }

    var textSize = DimensionUtils.dpToPx(context, 13.0f)
        set(value) {
            field = value
            nameTextPaint.textSize = field
            percentTextPaint.textSize = field
            countTextPaint.textSize = field
            requestLayout()
            invalidate()
        }

    /**
     * The same icon is drawn in every row. icon, iconSize and iconPadding are read only in
     * onLayout, so a new value takes effect at the next layout pass.
     */
    var icon: Drawable? = null
    var iconSize = DimensionUtils.dpToPx(context, 13.5f)
    var iconPadding = DimensionUtils.dpToPxInt(context, 6)

    private val trackThickness = DimensionUtils.dpToPxInt(context, 6)
    private val spacing = DimensionUtils.dpToPxInt(context, 6)
    /**
     * Row pitch: onMeasure multiplies it by the row count, and onDraw adds it to the vertical
     * offset after each row.
     */
    private val statHeight: Float
        get() = DimensionUtils.dp(23.6f)
    /**
     * Half the thickness, so both ends of the track and the bar are full semicircles.
     */
    private val trackRadius: Float
        get() = trackThickness / 2f

    private val nameTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = FontResources.loadFont(context, R.font.bold)
        color = B1_2.z(context, R.attr.colorOnSurface, null, 6)
        textSize = this@StatsView.textSize
    }

    private val percentTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = FontResources.loadFont(context, R.font.extrabold)
        color = B1_2.z(context, R.attr.colorOnSurface, null, 6)
        textSize = this@StatsView.textSize
    }

    private val countTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = FontResources.loadFont(context, R.font.bold)
        color = B1_2.z(context, R.attr.colorOnSurfaceVariant, null, 6)
        textSize = this@StatsView.textSize
    }

    private val trackPaint = Paint().apply {
        color = B1_2.z(context, 2130968875, null, 6)
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    /**
     * The colour is set per row in onDraw from each stat before its bar is drawn.
     */
    private val barPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    var stats: List<StatItem>? = null
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * These hold the geometry of the first row only, already including paddingTop. onLayout fills
     * them and onDraw offsets them vertically for each row.
     */
    private val nameBounds = RectF()
    private val countBounds = RectF()
    private val percentBounds = RectF()
    private val iconBounds = Rect()
    private val trackBounds = RectF()

    private val trackPath = Path()

    init {
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Null stats draw nothing, and an empty list also draws nothing.
        val stats = stats ?: return
        var top = 0f
        for (stat in stats) {
            val label = stat.label.text(context).toString()
            // The centre of the name box serves as the baseline; see onLayout for the height of
            // that box.
            val textBaseLine = nameBounds.centerY() + top

            canvas.drawText(label, nameBounds.left, textBaseLine, nameTextPaint)

            icon?.let { icon ->
                icon.setBounds(
                    iconBounds.left,
                    (iconBounds.top + top).toInt(),
                    iconBounds.right,
                    (iconBounds.bottom + top).toInt()
                )
                icon.draw(canvas)
            }

            canvas.drawText(
                stat.count.toString(),
                countBounds.left + spacing,
                countBounds.centerY() + top,
                countTextPaint
            )
            canvas.drawText(
                "${formatValue(stat.percent)}%",
                percentBounds.left + spacing,
                percentBounds.centerY() + top,
                percentTextPaint
            )

            trackPath.apply {
                reset()
                addRoundRect(
                    trackBounds.left,
                    trackBounds.top + top,
                    trackBounds.right,
                    trackBounds.bottom + top,
                    trackRadius,
                    trackRadius,
                    Path.Direction.CCW
                )
            }

            // The clip keeps the pixels of the bar inside the rounded outline of the track.
            // Restoring in finally means the clip never carries over to the next row or to later
            // drawing, even if a draw call throws.
            val checkpoint = canvas.save()
            canvas.clipPath(trackPath)

            try {
                canvas.drawRoundRect(
                    trackBounds.left,
                    trackBounds.top + top,
                    trackBounds.right,
                    trackBounds.bottom + top,
                    trackRadius,
                    trackRadius,
                    trackPaint
                )

                barPaint.color = stat.color.resolve(context)

                // Percent runs 0 to 100 and is clamped. 45 on a 200-pixel track gives right = left
                // + 90, 130 fills the whole track, and a negative value gives a zero-width bar.
                val progress = MathUtils.clamp(stat.percent / 100f, 0f, 1f)
                val right = trackBounds.left + trackBounds.width() * progress

                canvas.drawRoundRect(
                    trackBounds.left,
                    trackBounds.top + top,
                    right,
                    trackBounds.bottom + top,
                    trackRadius,
                    trackRadius,
                    barPaint
                )
            } finally {
                canvas.restoreToCount(checkpoint)
            }

            top += statHeight
        }
        trackPath.reset()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val width = (right - left).toFloat()
        // Null stats leave the bounds from the previous layout unchanged.
        val stats = stats ?: return

        // This local top shadows the layout parameter and equals paddingTop, the only vertical
        // offset the row bounds get.
        val top = paddingTop.toFloat()

        // ascent is negative, so the text boxes are taller than statHeight. With statHeight 23.6,
        // ascent -12 and descent 3 the height is 23.6 + 9 = 32.6, which puts the onDraw baseline
        // 16.3 below the top.
        val textBaseline = statHeight - (nameTextPaint.ascent() + nameTextPaint.descent())
        val percentMinWidth = DimensionUtils.dpToPx(context, 54f)
        val countMinWidth = DimensionUtils.dpToPx(context, 38f)

        // These are maxima over all rows, so every row shares the same column edges. Percent and
        // count start from their minimum widths.
        var maxNameWidth = 0f
        var maxPercentWidth = percentMinWidth
        var maxCountWidth = countMinWidth
        for (stat in stats) {
            val nameWidth = nameTextPaint.measureText(stat.label.text(context).toString())
            if (maxNameWidth < nameWidth) {
                maxNameWidth = nameWidth
            }

            val percentWidth = percentTextPaint.measureText("${formatValue(stat.percent)}%")
            if (maxPercentWidth < percentWidth) {
                maxPercentWidth = percentWidth
            }

            val countWidth = countTextPaint.measureText(stat.count.toString())
            if (maxCountWidth < countWidth) {
                maxCountWidth = countWidth
            }
        }

        // The count column sits against the right edge and is as wide as the widest count plus
        // spacing, never less than 38dp.
        val countBoundWidth = (maxCountWidth + spacing).let { if (it > countMinWidth) it else countMinWidth }
        countBounds.set(
            width - countBoundWidth,
            top,
            width,
            top + textBaseline
        )

        // spacing is added only when the widest percent text exceeds 54dp; otherwise the column is
        // exactly 54dp wide.
        val percentBoundWidth = (if (maxPercentWidth > percentMinWidth) maxPercentWidth + spacing else maxPercentWidth)
        percentBounds.set(
            countBounds.left - percentBoundWidth,
            top,
            countBounds.left,
            top + textBaseline
        )

        val canDrawIcon = icon != null
        var trackLeft = maxNameWidth + spacing

        nameBounds.set(
            0f,
            top,
            trackLeft,
            top + textBaseline
        )

        if (canDrawIcon) {
            val statTop = top + (statHeight - iconSize) / 2
            iconBounds.apply {
                set(
                    (maxNameWidth + iconPadding).toInt(),
                    statTop.toInt(),
                    (maxNameWidth + iconPadding + iconSize).toInt(),
                    (statTop + iconSize).toInt()
                )
                // The track starts after the icon edge plus spacing, but never before 35dp.
                val iconRight = this.right + spacing.toFloat()
                trackLeft = if (iconRight < DimensionUtils.dpToPx(context, 35f)) {
                    DimensionUtils.dpToPx(context, 35f)
                } else iconRight
            }
        }
        // The track is centred in the row and then nudged down by 0.5dp: with statHeight 24 and
        // thickness 6 its top is paddingTop + 9 + 0.5dp.
        val trackTopMargin = DimensionUtils.dpToPx(context, 0.5f)
        val trackTop =
            top + ((statHeight - trackThickness) / 2) + trackTopMargin

        // Each end keeps a further spacing gap, from the icon or name column on the left and from
        // the percent column on the right.
        trackBounds.set(
            trackLeft + spacing,
            trackTop,
            percentBounds.left - spacing,
            trackTop + trackThickness
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is rows times statHeight truncated to Int, so 3 rows at 20.5 give 61, and it is
        // never below suggestedMinimumHeight. Null or empty stats measure to that minimum. Padding
        // is added for UNSPECIFIED and AT_MOST, which the spec size caps; EXACTLY uses the spec size.
        val desiredHeight = stats?.size?.let { (statHeight * it).toInt() } ?: 0
        val height = if (desiredHeight < suggestedMinimumHeight) suggestedMinimumHeight
        else desiredHeight

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val desiredHeightFinal = if (heightMode == MeasureSpec.UNSPECIFIED) {
            height + paddingTop + paddingBottom
        } else if (heightMode == MeasureSpec.AT_MOST) {
            minOf(height + paddingTop + paddingBottom, heightSize)
        } else heightSize

        // getDefaultSize uses the spec size for AT_MOST and EXACTLY and suggestedMinimumWidth for
        // UNSPECIFIED, so the width never depends on the texts.
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            desiredHeightFinal
        )
    }
}
