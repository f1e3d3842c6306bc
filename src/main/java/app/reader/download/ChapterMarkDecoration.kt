/*
 * Draws a timeline over chapter rows: each visible ChapterViewHolder gets a vertical bar one
 * spacing wide plus a short horizontal tick at its middle, tinted with the row's alpha. Other rows
 * get nothing and break the line.
 */
package app.reader.download

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.media.session.a_2
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.reader.branches.ChapterViewHolder
import app.res.DrawableLoader

class ChapterMarkDecoration(context: Context) : RecyclerView.ItemDecoration() {

    val divider: Drawable = DrawableLoader.load(context, 2131230981)!!
    val spacing = a_2.v(context, 2)

    /**
     * Reserves no space, so the marks overlay the row content.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    }

    // Draws a vertical line next to every chapter row plus a short horizontal tick at the row's middle.
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val width = parent.width
        // True when the row below is not a chapter, so the line stops at this row's middle.
        var prevChapterExists = true
        // Children are walked from last to first, so the flag describes the child after this one.
        for (i in parent.childCount - 1 downTo 0) {
            val child = parent.getChildAt(i)
            val viewHolder = parent.getChildViewHolder(child)
            if (viewHolder !is ChapterViewHolder) {
                prevChapterExists = true
                continue
            }
            // translationY is added so marks follow rows while they animate.
            val top = (child.translationY + child.top).toInt()
            val bot = (child.translationY + child.bottom).toInt()
            val left = child.left + a_2.s(22f).toInt()

            val centerY = child.height / 2f
            // Row alpha 0.5 gives 127; the shared drawable's alpha is set again for every row.
            val alpha = (child.alpha * 255).toInt()
            with(divider) {
                setAlpha(alpha)
                val nextLeft = left + spacing
                // Example: in three consecutive chapter rows the last one's bar stops half a
                // spacing below its middle, while the two above run full height and join.
                setBounds(left, top, nextLeft, if (prevChapterExists) (spacing / 2 + centerY + top).toInt() else bot)
                draw(canvas)
                setBounds(nextLeft, (centerY - spacing / 2).toInt() + top, a_2.u(12) + nextLeft, top + (centerY + spacing / 2).toInt())
                draw(canvas)
            }
            prevChapterExists = false
        }
    }
}
