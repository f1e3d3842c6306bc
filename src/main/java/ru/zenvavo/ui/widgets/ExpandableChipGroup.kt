/*
 * A chip group that, while collapsed, shows chips only up to maxRow rows and ends with an extra
 * chip that toggles between a hidden-count label and a show-less label. setChips resets the state,
 * adds the chips, and then appends that expand chip last. onMeasure lays the children out as
 * wrapped rows and records the expand chip's width. The first onLayout after setChips then runs a
 * visibility pass that hides overflow chips and makes room for the expand chip. Later layouts
 * recount the hidden chips and refresh the label. Tapping the expand chip flips expanded and
 * reruns the visibility pass.
 */
package ru.zenvavo.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.color.MaterialColors
import app.helpers.ThemeColors
import dimens.DimensionUtils
import ru.zenvavo.R

class ExpandableChipGroup(context: Context, attrs: AttributeSet) : ChipGroup(context, attrs) {

	private var expanded = false

	var maxRow = 2
	/**
	 * A value of -1 means no count has been taken since setChips, and while it is -1 onLayout
	 * keeps the expand chip hidden.
	 */
	private var hiddenCount = -1
	private var expandChip: Chip? = null
	/**
	 * This width is captured in onMeasure while collapsed and tells the visibility pass how much
	 * room the expand chip needs on the last visible row.
	 */
	private var expandChipWidth = 0
	/**
	 * This flag lets the automatic visibility pass in onLayout run only once per setChips, and
	 * setExpanded sets it because it runs the pass itself.
	 */
	private var layoutDone = false

	private val expandChipView: Chip
		get() {
			// The chip is inflated on first access and cached in expandChip, and every later
			// access returns the same instance.
			expandChip?.let { return it }
			return (LayoutInflater.from(context).inflate(R.layout.chip_expand, this, false) as Chip).also { chip ->
				chip.text = chip.context.getString(R.string.more_chips, hiddenCount)
				chip.background = null
				chip.rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
				chip.chipBackgroundColor = MaterialColors.getColorStateListOrNull(chip.context, 2130968875)
				chip.chipStrokeWidth = DimensionUtils.dpToPxFloat(1f)
				chip.chipStrokeColor = ColorStateList.valueOf(ThemeColors.resolveColor(chip.context, com.google.android.material.R.attr.colorSurface))
				chip.elevation = 0f
				chip.isCheckable = false
				chip.tag = "expandChip"
				a_2.a(chip, 0.97f)
				chip.setOnClickListener { setExpanded(!expanded) }
				expandChip = chip
			}
		}

	/**
	 * The label is updated before the visibility pass, and setting layoutDone stops onLayout from
	 * repeating the pass.
	 */
	private fun setExpanded(newExpanded: Boolean) {
		this.expanded = newExpanded
		layoutDone = true
		updateExpandChipText()
		updateChipVisibility()
	}

	fun updateChipVisibility() {
		if (children.count() == 0) return

		val isRtl = layoutDirection == LAYOUT_DIRECTION_RTL
		val startPadding = if (isRtl) paddingRight else paddingLeft
		val endPadding = if (isRtl) paddingLeft else paddingRight
		val availableWidth = measuredWidth - endPadding

		// The loop replays the same row wrapping as onMeasure, with row counting from 1.
		var x = startPadding
		var row = 1
		var needToHideRemaining = false

		for ((index, child) in children.withIndex()) {
			val params = child.layoutParams as? MarginLayoutParams
			val startMargin = params?.marginStart ?: 0
			val endMargin = params?.marginEnd ?: 0
			val chipStart = x + startMargin
			val chipEnd = chipStart + child.measuredWidth

			// When the expand chip wraps, the row counter is not advanced, so it is counted on the
			// same row as the chips before it.
			if (!isSingleLine && chipEnd > availableWidth) {
				if (!child.equals(expandChip)) {
					row++
				}
				x = startPadding
			}

			// While collapsed, every chip past maxRow is hidden; while expanded, all chips stay
			// visible.
			val isRedundantRow = !expanded && row > maxRow
			child.isVisible = !isRedundantRow

			if (child.isVisible) {
				x += startMargin + child.measuredWidth + endMargin + itemSpacing
			}

			// This runs once, at the first child that lands on row maxRow + 1. For example, with
			// availableWidth 500, expandChipStart 440 and expandChipWidth 80, the 60 px gap is too
			// small. The previous 100 px chip is then hidden, which moves the start to 340 and
			// leaves 160 px, so the loop stops.
			if (!expanded && !needToHideRemaining && row == maxRow + 1) {
				var expandChipStart = if (chipEnd > availableWidth) {
					chipEnd - child.measuredWidth
				} else {
					chipEnd
				}
				if (availableWidth - expandChipStart < expandChipWidth) {
					// need to replace last child
					var i = index - 1
					while (true) {
						// getChildAt returns null for an index below 0, which ends the walk back
						// past the first child.
						val chip = getChildAt(i) ?: break
						expandChipStart -= chip.measuredWidth
						chip.isVisible = false
						hiddenCount++
						if (availableWidth - expandChipStart >= expandChipWidth) {
							break
						}
						i--
					}
				}
				needToHideRemaining = true
			}
		}
	}

	fun updateExpandChipText() {
		expandChip?.let { chip ->
			chip.text = if (expanded) {
				context.getString(R.string.show_less)
			} else {
				context.getString(R.string.more_chips, hiddenCount)
			}
		}
	}

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		super.onLayout(changed, l, t, r, b)

		if (!layoutDone && measuredHeight > 0) {
			updateChipVisibility()
			layoutDone = true
		}

		// Only when the group reaches maxRow rows are the hidden non-expand chips recounted, and
		// the label changes only when that count changes to a positive value.
		if (rowCount >= maxRow) {
			val newHiddenCount = children.filterNot { it == expandChip }.count { child -> child.visibility != VISIBLE }
			if (hiddenCount != newHiddenCount && newHiddenCount > 0) {
				hiddenCount = newHiddenCount
				updateExpandChipText()
			}
		}

		expandChip?.isVisible = rowCount >= maxRow && hiddenCount != -1
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		var width = MeasureSpec.getSize(widthMeasureSpec)
		val widthMode = MeasureSpec.getMode(widthMeasureSpec)
		var height = MeasureSpec.getSize(heightMeasureSpec)
		val heightMode = MeasureSpec.getMode(heightMeasureSpec)

		// Any width mode other than AT_MOST or EXACTLY is treated as unbounded.
		width = if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) width else Int.MAX_VALUE
		var x = paddingLeft
		var y = paddingTop
		val maxWidth = width - paddingRight

		var calculatedMaxLineWidth = 0
		var calculatedHeight = y

		children.forEachIndexed { index, child ->
			if (child.isGone) return@forEachIndexed

			measureChild(child, widthMeasureSpec, heightMeasureSpec)
			val params = child.layoutParams as? MarginLayoutParams
			val leftMargin = params?.leftMargin ?: 0
			val rightMargin = params?.rightMargin ?: 0

			if (x + leftMargin + child.measuredWidth > maxWidth && !isSingleLine) {
				x = paddingLeft
				// A wrapped line starts lineSpacing below the bottom of the last child that
				// counted toward the height.
				y = lineSpacing + calculatedHeight
				if (child.equals(expandChip)) {
					// do nothing
				}
			}
			val childLeft = x + leftMargin
			val childRight = childLeft + child.measuredWidth
			if (child.equals(expandChip) && !expanded) {
				expandChipWidth = child.measuredWidth
			}
			// The expand chip adds to the height only after a hidden count exists, so an unused
			// expand chip on its own line does not make the group taller.
			if (!child.equals(expandChip) || hiddenCount != -1) {
				calculatedHeight = y + child.measuredHeight
			}
			if (childRight > calculatedMaxLineWidth) {
				calculatedMaxLineWidth = childRight
			}
			x += leftMargin + child.measuredWidth + rightMargin + itemSpacing
			if (index == childCount - 1) {
				calculatedMaxLineWidth += rightMargin
			}
		}

		calculatedMaxLineWidth += paddingRight
		calculatedHeight += paddingBottom

		// EXACTLY keeps the given size, AT_MOST takes the content size capped at the limit, and
		// any other mode uses the content size.
		width = when (widthMode) {
			MeasureSpec.EXACTLY -> width
			MeasureSpec.AT_MOST -> if (calculatedMaxLineWidth <= width) {
				calculatedMaxLineWidth
			} else {
				width
			}
			MeasureSpec.UNSPECIFIED -> calculatedMaxLineWidth
			else -> calculatedMaxLineWidth
		}

		height = when (heightMode) {
			MeasureSpec.EXACTLY -> height
			MeasureSpec.AT_MOST -> if (calculatedHeight <= height) {
				calculatedHeight
			} else {
				height
			}
			MeasureSpec.UNSPECIFIED -> calculatedHeight
			else -> calculatedHeight
		}

		setMeasuredDimension(width, height)
	}

	/**
	 * Resetting hiddenCount and layoutDone makes the next onLayout rerun the visibility pass.
	 * Adding the expand chip last lets the pass reach it after all the real chips.
	 */
	fun setChips(chips: List<Chip>) {
		hiddenCount = -1
		layoutDone = false
		removeAllViews()
		chips.forEach(::addView)
		addView(expandChipView)
	}
}
