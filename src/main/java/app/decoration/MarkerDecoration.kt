/*
 * Draws thread guides over the comment rows of a RecyclerView. For each child bound to an
 * IComment, it paints one full-height vertical line per getLineCount(), and it adds an L-shaped
 * marker where the depth crosses 5 between consecutive comments. Only kind 0 paints, and any other
 * kind throws while drawing. One drawable held in data serves every stroke, so its bounds, and its
 * alpha when applied, are set again before each draw.
 */
package app.decoration

import delegates.DelegateViewHolder
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v4.media.session.a_2
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import comments.IComment
import ru.zenvavo.R

// kind 0 draws comment depth markers with a drawable, kind 1 draws the overlay it was given
class MarkerDecoration private constructor(
	val kind: Int,
	val data: Any
) : RecyclerView.ItemDecoration() {
	/**
	 * Builds kind 0 around the dashboard_divider drawable, and the !! throws if the drawable
	 * cannot be loaded.
	 */
	constructor(context: Context) : this(kind = 0, data = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.dashboard_divider)!!)

	// kind 1's constructor: in MarkerDecorationPending.kt until overlay.DecorationOverlay compiles

	fun drawMarker(canvas: Canvas, view: View, index: Int, withAlpha: Boolean, fromEnd: Boolean) {
		val top = (view.top + view.translationY).toInt()
		val left = view.left + a_2.u(12) + a_2.u(14)
		val right = if (fromEnd) view.left + a_2.u(12) + a_2.u(14) * index - 2 else view.right + view.left - a_2.u(12)
		val drawable = data as Drawable

		if (withAlpha) {
			drawable.alpha = (view.alpha * 255f).toInt()
		}

		drawable.setBounds(left, top, right + drawable.intrinsicWidth, top + drawable.intrinsicHeight)
		drawable.draw(canvas)

		val verticalOffset = a_2.u(10)
		val verticalHeight = drawable.intrinsicHeight + verticalOffset

		drawable.setBounds(
			left,
			if (fromEnd) top else top - verticalHeight,
			left + drawable.intrinsicWidth,
			if (fromEnd) top + verticalHeight else top
		)

		drawable.draw(canvas)
	}

	override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		when(kind) {
			0 -> {
				super.onDrawOver(canvas, parent, state)

				// Resets to 0 on each pass and changes only on comment children, so other item
				// types between two comments don't break the comparison. For example, depths 3
				// then 7 draw a downward marker with index 5, and depths 7 then 4 draw an upward
				// one with index 5.
				var previousDepth = 0
				for(i in 0 until parent.childCount) {
					val child = parent.getChildAt(i)
					val holder = parent.getChildViewHolder(child)

					if(holder is DelegateViewHolder && holder.item is IComment) {
						val comment = holder.item as IComment
						val count = comment.getLineCount()
						if(comment.getDepth() > 5) {
							if(previousDepth <= 5) {
								drawMarker(canvas, child, comment.getDepth() - 2, !comment.ignoresAlpha(), fromEnd = true)
							}
						} else if(previousDepth > 5) {
							drawMarker(canvas, child, previousDepth - 2, !comment.ignoresAlpha(), fromEnd = false)
						}

						for(j in 0 until count) {
							val useShader = !comment.ignoresAlpha()
							val top = (child.top + child.translationY).toInt()
							val left = child.left + a_2.u(12) + a_2.u(14) * j
							val bottom = (child.bottom + child.translationY).toInt()
							val drawable = data as Drawable

							if (useShader) {
								drawable.alpha = (child.alpha * 255f).toInt()
							}

							drawable.setBounds(left, top, left + drawable.intrinsicWidth, bottom)
							drawable.draw(canvas)
						}

						previousDepth = comment.getDepth()
					}
				}
			}
			// kind 1: in MarkerDecorationPending.kt until overlay.DecorationOverlay compiles
			else -> throw IllegalStateException("kind $kind")
		}
	}
}
