/*
 * Shows chips in at most maxRow rows and appends an expand chip that shows the hidden count and
 * toggles between collapsed and expanded. setChips rebuilds the children with the expand chip
 * last. onMeasure wraps the rows, records the first overflow and stores the expand chip's width.
 * After the first layout, onLayout calls applyRowVisibility once; it hides the children past
 * maxRow and trims the last shown row so the expand chip fits. A click on the expand chip flips
 * expanded and applies visibility again.
 */
package ru.zenvavo.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import np.NPFog
import ru.zenvavo.R
import app.helpers.resolveColor

class LibChipGroup(context: Context, attrs: AttributeSet?) : ChipGroup(context, attrs) {

    /**
     * Created once by getExpandChip and reused; after setChips it is the last child.
     */
    private var expandChip: Chip? = null
    /**
     * -1 means no overflow past maxRow was found. Otherwise it counts the children from the first
     * one that wraps off row maxRow to the end, the expand chip included, plus any that the
     * trimming hides.
     */
    private var hiddenChildCount: Int = -1
    /**
     * Stored by onMeasure while collapsed; applyRowVisibility uses it to decide how many chips
     * must go so the expand chip fits.
     */
    private var expandChipWidth: Int = 0
    /**
     * Once true, onLayout no longer calls applyRowVisibility; setChips clears it.
     */
    private var needsLayout: Boolean = false
    private var expanded: Boolean = false

    var maxRow: Int = 2

    /**
     * Resetting the state first makes the next measure and layout find overflow again for the new
     * chips. The expand chip is added last, so every index scan treats it as the final child.
     */
    @SuppressLint("RestrictedApi")
    fun setChips(chips: List<Chip>) {
        hiddenChildCount = -1
        needsLayout = false
        removeAllViews()
        chips.forEach {
            addView(it)
        }
        addView(getExpandChip())
    }

    /**
     * The chip is inflated without attaching, and setChips adds it. Styling and the listener are
     * set only on the first call; later calls return the cached chip.
     */
    private fun getExpandChip(): Chip {
        if (expandChip != null) {
            return expandChip!!
        } else {
            expandChip = LayoutInflater.from(context).inflate(R.layout.layout_expandchip, this, false) as Chip
        }
        // Right after setChips this formats -1; updateExpandChipText puts in the real count once
        // overflow is measured.
        expandChip!!.text = expandChip!!.context.getString(NPFog.d(2070199330), hiddenChildCount)
        expandChip!!.background = null
        expandChip!!.rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
        expandChip!!.chipBackgroundColor = ColorStateList.valueOf(expandChip!!.context.resolveColor(
            R.attr.appBackground01
        )).withAlpha(9)
        expandChip!!.chipStrokeWidth = a_2.s(1f)
        expandChip!!.chipStrokeColor = ColorStateList.valueOf(expandChip!!.context.resolveColor(
            R.attr.borderColor
        ))
        expandChip!!.elevation = 0f
        expandChip!!.isCheckable = false
        expandChip!!.tag = "expandChip"
        a_2.a(expandChip!!, 0.97f, 0f, false, 6)
        // Setting needsLayout keeps onLayout from running applyRowVisibility again after the
        // direct call below.
        expandChip!!.setOnClickListener {
            expanded = !expanded
            needsLayout = true
            updateExpandChipText()
            applyRowVisibility()
        }
        return expandChip!!
    }

    /**
     * The collapsed text is formatted with hiddenChildCount; the expanded text takes no count.
     */
    fun updateExpandChipText() {
        expandChip?.text = if (expanded) {
            context.getString(NPFog.d(2070200003))
        } else {
            context.getString(NPFog.d(2070199330), hiddenChildCount)
        }
    }

    /**
     * rowCount is the ChipGroup's row count, which is a restricted API. The expand chip shows only
     * when at least maxRow rows exist and overflow was found.
     */
    @SuppressLint("RestrictedApi")
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (!needsLayout && measuredHeight > 0) {
            applyRowVisibility()
            needsLayout = true
        }
        expandChip?.visibility = if (rowCount >= maxRow && hiddenChildCount != -1) View.VISIBLE else View.GONE
    }

    /**
     * Repeats the row wrapping from measured widths in child order, swapping start and end padding
     * in RTL. Example: with 10 children and maxRow 2, if index 6 is the first to wrap while on row
     * 2, hiddenChildCount becomes 4. When collapsed, children past row maxRow become GONE.
     */
    fun applyRowVisibility() {
        if (childCount == 0) return
        hiddenChildCount = -1
        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        val paddingStart = if (isRtl) paddingRight else paddingLeft
        val paddingEnd = if (isRtl) paddingLeft else paddingRight

        val parentAvailableWidth = measuredWidth - paddingEnd
        var rowWidth = paddingStart
        var currentRow = 1
        var hasVisibleChild = false
        for (childIndex in 0 until childCount) {
            val child: View = getChildAt(childIndex)
            val lp = child.layoutParams
            var childStartMargin = 0
            var childEndMargin = 0
            if (lp is MarginLayoutParams) {
                childStartMargin = lp.marginStart
                childEndMargin = lp.marginEnd
            }
            // childWidth becomes the child's right edge on the current row, computed before a wrap
            // resets rowWidth.
            var horizontalOffset = rowWidth + childStartMargin
            var childWidth = child.measuredWidth
            childWidth += horizontalOffset
            if (!isSingleLine && childWidth > parentAvailableWidth) {
                if (hiddenChildCount == -1 && currentRow == maxRow) {
                    hiddenChildCount = childCount - childIndex
                    updateExpandChipText()
                }
                currentRow++
                rowWidth = paddingStart
            }

            child.visibility = if (!expanded && currentRow > maxRow) GONE else VISIBLE

            // Only visible children add width, so hidden ones leave no gap.
            if (child.visibility == VISIBLE) {
                val childWidthIncludeMargin = child.measuredWidth + childStartMargin + childEndMargin
                rowWidth += childWidthIncludeMargin + itemSpacing
            }

            // Hide trailing chips of the last row until the expand chip fits
            if (!expanded && !hasVisibleChild && currentRow == maxRow + 1) {
                // This runs only for the first child on row maxRow + 1, because hasVisibleChild is
                // set below. Subtracting the child's own width leaves childWidth at the end of row
                // maxRow's content.
                if (childWidth > parentAvailableWidth) {
                    childWidth -= child.measuredWidth
                }

                // Example: available 300, content ending at 280 and an expand chip 60 wide leave
                // 20, which is too little. Hiding a 50-wide chip frees 70, the loop stops, and
                // hiddenChildCount goes up by 1.
                if (parentAvailableWidth - childWidth < expandChipWidth) {
                    var previousChildIndex = childIndex - 1
                    var previousChild: View? = null
                    while (previousChildIndex >= 0 && getChildAt(previousChildIndex)
                            .also {
                                previousChild = it
                                childWidth -= it.measuredWidth
                            } != null
                    ) {
                        previousChild?.visibility = GONE
                        hiddenChildCount++
                        previousChildIndex--
                        if (parentAvailableWidth - childWidth >= expandChipWidth) {
                            break
                        }
                    }
                }
                hasVisibleChild = true
            }
        }
    }

    /**
     * Wraps the visible children the same way as applyRowVisibility but uses left and right
     * margins. An unspecified width becomes Int.MAX_VALUE, so nothing wraps. The first wrap while
     * on row maxRow sets hiddenChildCount.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var childWidthSize = widthSize
        var rowWidth = paddingLeft
        var maxChildWidth = 0
        var rowHeight = paddingTop
        var childHeight = paddingTop
        val childCount = childCount

        if (widthMode != MeasureSpec.EXACTLY && widthMode != MeasureSpec.AT_MOST) {
            childWidthSize = Int.MAX_VALUE
        }

        val parentAvailableWidth = childWidthSize - paddingRight
        var row: Int = 1

        for (childIndex in 0 until childCount) {
            val child: View = getChildAt(childIndex)
            if (child.visibility != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                val lp = child.layoutParams
                var childStartMargin = 0
                var childEndMargin = 0
                if (lp is MarginLayoutParams) {
                    childStartMargin = lp.leftMargin
                    childEndMargin = lp.rightMargin
                }

                if (rowWidth + childStartMargin + child.measuredWidth > parentAvailableWidth && !isSingleLine) {
                    rowWidth = paddingLeft
                    // The new row starts lineSpacing below the bottom edge of the last counted
                    // child.
                    rowHeight = childHeight + lineSpacing
                    if (hiddenChildCount ==-1 && row == maxRow) {
                        hiddenChildCount = childCount - childIndex
                        updateExpandChipText()
                    }
                    row++
                }

                val childRight: Int = rowWidth + childStartMargin + child.measuredWidth

                // The width is stored only while collapsed, when the chip shows the count text.
                if(child == expandChip && !expanded) {
                    expandChipWidth = child.measuredWidth
                }

                // The expand chip adds height only when overflow was found, so a group that fits
                // does not grow for it.
                if(child != expandChip || hiddenChildCount != -1) {
                    childHeight = rowHeight + child.measuredHeight
                }

                maxChildWidth = Math.max(maxChildWidth, childRight)
                rowWidth += child.measuredWidth + childStartMargin + childEndMargin + itemSpacing

                if (childIndex == getChildCount() - 1) {
                    maxChildWidth += childEndMargin
                }
            }
        }

        var width = maxChildWidth + paddingRight
        var height: Int = childHeight + paddingBottom
        // EXACTLY takes the given size, and AT_MOST caps the content size at it.
        when (widthMode) {
            MeasureSpec.EXACTLY -> width = widthSize
            MeasureSpec.AT_MOST -> width = if (width > widthSize) widthSize else width
        }

        when (heightMode) {
            MeasureSpec.EXACTLY -> height = heightSize
            MeasureSpec.AT_MOST -> height = if (height > heightSize) heightSize else height
        }

        setMeasuredDimension(width, height)
    }
}
