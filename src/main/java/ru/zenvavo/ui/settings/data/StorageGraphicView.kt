/*
 * Draws a horizontal bar split into colored segments whose widths follow each segment's share of a
 * byte total, and paints any space left over in an empty color. setStats builds three segments
 * from StorageStats and passes them to setSegments. setSegments stores each segment's fraction in
 * its factor and invalidates the view. onDraw then lays the segments out from left to right,
 * inside a rounded clip path that onSizeChanged rebuilds on every size change.
 */
package ru.zenvavo.ui.settings.data

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import android.widget.FrameLayout
import app.settings2.GraphicData
import app.helpers.ThemeColors
import app.storage.StorageStats

class StorageGraphicView(
    context: Context,
    attributeSet: AttributeSet?,
) : FrameLayout(context, attributeSet) {
    private val paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
    private val clipPath = Path()
    private val segmentPath = Path()
    /**
     * Null until setSegments is first called; until then onDraw fills the whole bar with
     * emptyColor.
     */
    private var segments: List<GraphicData>? = null

    private val emptyColor = ThemeColors.resolveColor(context, 2130968862)

    private var minHeight = a_2.v(context, 20)
    private val gap = a_2.t(context, 1f)

    init {
        // As a ViewGroup, FrameLayout skips onDraw by default, so without this call the bar is
        // never painted.
        setWillNotDraw(false)
    }

    private val radius: Float
        get() = height / 4f

    private val thumbRadius: Float
        get() = height / 5f

    private fun setTotalBytes(
        @Suppress("UNUSED_PARAMETER")
        totalBytes: Long,
    ) {
        invalidate()
    }

    fun setSegments(
        totalBytes: Long,
        segmentProvider: List<GraphicData>,
    ) {
        segmentProvider.forEach {
            // factor is a float fraction. A totalBytes of zero makes this division give NaN or
            // infinity; it does not throw.
            it.factor = it.bytesCount.toFloat() / totalBytes
        }

        this.segments = segmentProvider
        setTotalBytes(totalBytes)
    }

    /**
     * Shows [stats] as three segments: the space used by other files, the downloads, and the
     * app's caches.
     */
    fun setStats(stats: StorageStats) {
        val cacheTint = ThemeColors.resolveColor(context, 2130969959)
        // The first segment excludes downloads and cache so the three segments do not count the
        // same bytes twice. It has spacing false, but the next segment has spacing true, so a gap
        // is still drawn after it.
        setSegments(
            stats.totalBytes,
            listOf(
                GraphicData(-8934930, stats.usedBytes - (stats.downloadsBytes + stats.cacheBytes), false),
                GraphicData(ThemeColors.resolveColor(context, 2130969231), stats.downloadsBytes, true),
                GraphicData(ThemeColors.withAlpha(cacheTint, 130), stats.cacheBytes, true),
            ),
        )
    }

    override fun getSuggestedMinimumHeight(): Int {
        val suggestedMinHeight = super.getSuggestedMinimumHeight()
        return if (suggestedMinHeight < minHeight) minHeight else suggestedMinHeight
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val restore = canvas.save()
        // Every segment is cut to the rounded outline built in onSizeChanged, including segments
        // that their minimum widths push past the right edge.
        canvas.clipPath(clipPath)

        paint.style = Paint.Style.FILL

        val segments = segments

        var offset = 0f

        if (segments != null) {
            segments.forEachIndexed { index, segment ->
                paint.color = segment.color

                val nextSegment = segments.getOrNull(index + 1)
                val nextSpacing = nextSegment?.spacing == true

                // Minimum width so that small segments stay visible. With gap 2 and factor 0.1,
                // minWidth is (0.1 + 0.4) * 6 * 2 = 6, so on a bar 40 wide the 4-wide share grows
                // to 6. A factor of exactly 0 skips this floor and draws nothing.
                val minWidth = (segment.factor + 0.4f) * 6 * gap
                val widthPx = if (segment.factor == 0f) 0f else (width * segment.factor).coerceAtLeast(minWidth)

                // All radii are zero, so segments have square corners; only the clip path rounds
                // the ends of the bar.
                val radii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                val gapBetweenSegments =
                    if (nextSpacing || segment.spacing) (widthPx - gap / 2).coerceAtLeast(0f) else widthPx

                segmentPath.rewind()
                segmentPath.addRoundRect(
                    offset,
                    0f,
                    offset + gapBetweenSegments,
                    height.toFloat(),
                    radii,
                    Path.Direction.CW,
                )

                canvas.drawPath(segmentPath, paint)
                // When spacing applies, the drawn rect is gap/2 narrower and the next offset moves
                // gap/2 further, which leaves a visible gap of exactly gap between neighbors.
                offset += widthPx + (if (nextSpacing || segment.spacing) gap / 2 else 0f)
            }
        }

        // If the segments already fill or overflow the width, no empty area is drawn.
        if (offset < width) {
            paint.color = emptyColor

            canvas.drawRect(
                offset,
                0f,
                width.toFloat(),
                height.toFloat(),
                paint,
            )
        }

        canvas.restoreToCount(restore)
    }

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int,
    ) {
        super.onSizeChanged(w, h, oldw, oldh)

        clipPath.reset()
        clipPath.addRoundRect(
            0f,
            0f,
            w.toFloat(),
            h.toFloat(),
            radius,
            radius,
            Path.Direction.CW,
        )
        clipPath.close()
    }
}
