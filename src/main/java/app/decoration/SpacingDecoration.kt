/*
 * Spaces RecyclerView items in one of two ways, chosen by mode. Mode 0 adds horizontal offsets to
 * grid items in the outer spans. Any other mode rewrites the top and bottom padding of the item
 * views themselves.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(
	val spanCount: Int,
	val spacing: Int,
	val mode: Int
) : RecyclerView.ItemDecoration() {
	override fun getItemOffsets(rect: Rect, view: View, container: RecyclerView, state: RecyclerView.State) {
		when(mode) {
			0 -> {
				val pos = container.getChildAdapterPosition(view)
				// Only single-span items get offsets. Span index 0 gets left spacing and the last
				// span gets right spacing, and with spanCount 1 only the left applies because the
				// first branch wins.
				if((container.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(pos) <= 1) {
					val span = (container.layoutManager as GridLayoutManager).spanSizeLookup.getSpanIndex(pos, spanCount)
					when {
						span == 0 -> rect.left = spacing
						span == spanCount - 1 -> rect.right = spacing
					}
				}
			}
			else -> {
				val pos = container.getChildAdapterPosition(view)
				val top = when(pos) {
					0 -> spanCount
					else -> view.paddingTop
				}
				val bottom = when(container.adapter?.itemCount) {
					null -> view.paddingBottom
					else -> if(pos < container.adapter!!.itemCount - 1) view.paddingBottom else spacing
				}

				view.setPadding(view.paddingLeft, top, view.paddingRight, bottom)
			}
		}
	}
}
