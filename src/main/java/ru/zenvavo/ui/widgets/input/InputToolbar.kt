/*
 * Builds a horizontal row of formatting buttons from layout attributes and sends each tap to every
 * registered listener with that button's style type. The constructor reads the flags and sizes,
 * then calls populate, which fills the sorted map group by group and adds that group's buttons and
 * optional dividers as views in order. The map, the flags and the listener list are the state that
 * the builders and the click handlers share.
 */
package ru.zenvavo.ui.widgets.input

import android.support.v4.media.session.a_2
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.editor.FormatStyle as StyleType
import app.editor.ToolbarListener
import toolbar.ToolbarButton
import app.helpers.ThemeColors
import ru.zenvavo.R
import java.util.TreeMap
import ru.zenvavo.feature.core.ui.widgets.MaterialButton

class InputToolbar(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    /**
     * Click handlers read this list when a tap happens, so listeners added after construction
     * still receive taps.
     */
    val listeners: ArrayList<ToolbarListener> by lazy { ArrayList() }

    var heading = false
    var textStyles = true
    var aligns = false
    var listItems = false
    var image = false
    var blockquote = true
    var horizontalRule = false
    var spoiler = false
    val dividers: Boolean
    val baseMargin: Float
    var iconSize = 0
    /**
     * Sorted by the style type's natural order, so button order within a group follows that order
     * rather than the order of insertion.
     */
    val entries: TreeMap<StyleType, ToolbarButton> = TreeMap()

    /**
     * The flags must be read before populate runs, because populate decides from them which groups
     * exist.
     */
    init {
        iconSize = a_2.v(context, 28)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.EditorToolbarView, 0, 0)
        orientation = HORIZONTAL
        textStyles = ta.getBoolean(8, true)
        blockquote = ta.getBoolean(1, true)
        spoiler = ta.getBoolean(7, false)
        aligns = ta.getBoolean(0, false)
        listItems = ta.getBoolean(5, false)
        image = ta.getBoolean(4, false)
        dividers = ta.getBoolean(6, false)
        baseMargin = ta.getDimension(3, 0f)
        iconSize = ta.getDimension(2, a_2.t(context, 28f)).toInt()
        ta.recycle()

        // Both this view and each button turn off state saving.
        isSaveEnabled = false
        populate()
    }

    /**
     * Creates and adds views only for entries of the given group that are already in the map, so a
     * group's entries must be added before this is called for it.
     */
    private fun addButtons(group: Int) {
        entries.values.filter { it.group == group }.forEachIndexed { index, entry ->
            // With dividers only the first button of a group has no start margin,
            // otherwise only the very first button of the toolbar.
            val addSpacing = if (dividers) {
                index != 0
            } else {
                entries.values.firstOrNull()?.styleType != entry.styleType
            }

            val icon = entry.styleType.iconRes
            val toolbar = entry.toolbar
            // The style's text size plus the truncated base margin, for example 20 plus 2.7f gives
            // 22, which is then passed through a_2.v.
            val buttonIconSize = entry.styleType.textSize + toolbar.baseMargin.toInt()

            entry.button = MaterialButton(toolbar.context).apply {
                id = View.generateViewId()
                layoutParams = LayoutParams(toolbar.iconSize, toolbar.iconSize).apply {
                    marginStart = if (addSpacing) a_2.v(context, 6) else 0
                }
                backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
                rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
                insetTop = 0
                insetBottom = 0
                stateListAnimator = null
                cornerRadius = a_2.v(context, 6)
                iconGravity = 2
                iconPadding = 0
                iconSize = a_2.v(context, buttonIconSize)
                setIconResource(icon)
                a_2.a(this, 0f, 0f, false, 7)
                isSaveEnabled = false
                setOnClickListener {
                    for (listener in toolbar.listeners) {
                        listener.applyStyle(entry.styleType)
                    }
                }
            }
            // Views are appended, so groups appear in the order in which populate calls this.
            addView(entry.button!!)
        }
    }

    /**
     * Does nothing when dividers are off, so callers may call it without checking the flag.
     */
    private fun addDivider() {
        if (!dividers) return
        addView(View(context).apply {
            val params = LayoutParams(a_2.v(context, 1), a_2.v(context, 14)).apply {
                marginStart = a_2.v(context, 15)
                marginEnd = a_2.v(context, 15)
            }
            layoutParams = params
            setBackgroundColor(ThemeColors.resolveColor(context, R.attr.dividerColor))
        })
    }

    /**
     * Runs once from the constructor; calling it again would add duplicate views for the same map
     * entries.
     */
    private fun populate() {
        if (heading) {
            entries[StyleType.HEADING_LEVEL_2] = ToolbarButton(this, 0, StyleType.HEADING_LEVEL_2)
            entries[StyleType.HEADING_LEVEL_3] = ToolbarButton(this, 0, StyleType.HEADING_LEVEL_3)
            addButtons(0)
            addDivider()
        }
        if (textStyles) {
            entries[StyleType.BOLD] = ToolbarButton(this, 1, StyleType.BOLD)
            entries[StyleType.ITALIC] = ToolbarButton(this, 1, StyleType.ITALIC)
            entries[StyleType.UNDERLINE] = ToolbarButton(this, 1, StyleType.UNDERLINE)
            entries[StyleType.STRIKETHROUGH] = ToolbarButton(this, 1, StyleType.STRIKETHROUGH)
        }
        if (spoiler) {
            entries[StyleType.SPOILER] = ToolbarButton(this, 1, StyleType.SPOILER)
        }
        // Runs even when neither flag above is set; with no group 1 entries it adds nothing.
        addButtons(1)

        // Adds a divider only if some entry exists at this point. Later groups add one only if a
        // group follows them, for example the list group only when blockquote or image is on.
        if (entries.isNotEmpty()) {
            addDivider()
        }

        if (aligns) {
            entries[StyleType.ALIGN_LEFT] = ToolbarButton(this, 2, StyleType.ALIGN_LEFT)
            entries[StyleType.ALIGN_CENTER] = ToolbarButton(this, 2, StyleType.ALIGN_CENTER)
            entries[StyleType.ALIGN_RIGHT] = ToolbarButton(this, 2, StyleType.ALIGN_RIGHT)
            addButtons(2)

            if (listItems) {
                addDivider()
            }
        }

        if (listItems) {
            entries[StyleType.ORDER_LIST] = ToolbarButton(this, 3, StyleType.ORDER_LIST)
            entries[StyleType.BULLET_LIST] = ToolbarButton(this, 3, StyleType.BULLET_LIST)
            addButtons(3)

            if (blockquote || image) {
                addDivider()
            }
        }

        if (blockquote) {
            entries[StyleType.BLOCKQUOTE] = ToolbarButton(this, 4, StyleType.BLOCKQUOTE)
        }
        if (horizontalRule) {
            entries[StyleType.HORIZONTAL_RULE] = ToolbarButton(this, 4, StyleType.HORIZONTAL_RULE)
        }
        if (image) {
            entries[StyleType.IMAGE] = ToolbarButton(this, 4, StyleType.IMAGE)
        }
        // Blockquote, horizontal rule and image share group 4 and form the last run, so no divider
        // follows it.
        addButtons(4)
    }
}
