/*
 * Paints a drawable divider below each child but the last. With drawOver true, getItemOffsets
 * reserves the divider's height above every item after the first, and onDraw paints the dividers
 * beneath the items. With drawOver false, no space is reserved and onDrawOver paints them on top.
 */
package app.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import filter.ViewFilter

class DividerDecoration(
	context: Context,
	@DrawableRes resource: Int,
	val insetStart: Int = 0,
	val startFilter: ViewFilter? = null,
	val endFilter: ViewFilter? = null,
	val drawOver: Boolean = false
) : RecyclerView.ItemDecoration() {
	val insetEnd = 0
	val divider = AppCompatResources.getDrawable(context, resource)!!

	/**
	 * Walks the children in layout order and skips the last, since no item follows it. startFilter
	 * tests the child above the divider and endFilter the child below, and a rejection by either
	 * drops that divider.
	 */
	fun drawDividers(canvas: Canvas, parent: RecyclerView) {
		val rightPos = parent.width - insetEnd
		for(i in 0 until parent.childCount) {
			if(i == parent.childCount - 1) {
				continue
			}

			val child = parent.getChildAt(i)

			if(startFilter?.let { !it.accepts(parent.getChildAt((i).coerceAtMost(parent.childCount - 1))) } == true) {
				continue
			} else if(endFilter?.let { !it.accepts(parent.getChildAt((i + 1).coerceAtMost(parent.childCount - 1))) } == true) {
				continue
			} else {
				val params = child.layoutParams as RecyclerView.LayoutParams
				// Adds translationY so the divider follows its item while the item is animated.
				val top = (child.bottom + params.bottomMargin + child.translationY).toInt()
				val bottom = top + divider.intrinsicHeight
				// Follows the child's fade: for example, a child alpha of 0.5 gives a drawable
				// alpha of 127.
				divider.alpha = (child.alpha * 255f).toInt()
				divider.setBounds(insetStart, top, rightPos, bottom)
				divider.draw(canvas)
			}
		}
	}

	override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		if(!drawOver) return

		// Adapter position 0 gets no gap, and neither does the -1 returned for a view that has no
		// adapter position.
		rect.top = if(parent.getChildAdapterPosition(view) > 0) divider.intrinsicHeight else 0
	}

	override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		super.onDraw(c, parent, state)
		if(drawOver) drawDividers(c, parent)
	}

	override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		super.onDrawOver(c, parent, state)
		if(!drawOver) drawDividers(c, parent)
	}
}
