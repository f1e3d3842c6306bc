/*
 * Builds a horizontal row of formatting buttons for a text editor, with flags read from XML
 * attributes. The constructor reads the flags, sizes and divider switch, then calls initStyles.
 * initStyles registers one ToolbarItem per enabled format in styles, tagged with a group number
 * from 0 to 4. After each group it calls addGroupButtons to create that group's buttons, and may
 * call addDivider to append a separator, so views appear in group order.
 */
package ru.zenvavo.ui.widgets.edittext

import app.ui.actions2.ActionClickListener
import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import app.editor.FormatStyle
import app.editor.ToolbarItem
import app.editor.ToolbarListener
import app.helpers.ThemeColors
import java.util.TreeMap
import ru.zenvavo.R

class EditorToolbarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    val listeners: ArrayList<ToolbarListener> by lazy { ArrayList<ToolbarListener>() }
    /**
     * Sorted by FormatStyle's natural order rather than insertion order, so buttons within a group
     * follow that order. It holds the items of every group registered so far.
     */
    val styles = TreeMap<FormatStyle, ToolbarItem>()

    private var buttonSize: Int = a_2.v(context, 28)
    var textStyles = true

    var heading = false
    var blockquote = true
    var spoiler = false
    var aligns = false
    var listItems = false
    var image = false
    var horizontalRule = false

    // Draws separators between the button groups
    private val dividers: Boolean

    private val iconPadding: Float

    init {
        // Attributes are read by raw index into the styleable array, so each index must match the
        // order in which the attributes are declared. The array is recycled only after the last
        // read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditorToolbarView, 0, 0)
        orientation = HORIZONTAL
        textStyles = typedArray.getBoolean(8, true)
        blockquote = typedArray.getBoolean(1, true)
        spoiler = typedArray.getBoolean(7, false)
        aligns = typedArray.getBoolean(0, false)
        listItems = typedArray.getBoolean(5, false)
        image = typedArray.getBoolean(4, false)
        dividers = typedArray.getBoolean(6, false)

        iconPadding = typedArray.getDimension(3, 0f)
        buttonSize = typedArray.getDimension(2, a_2.t(context, 28f)).toInt()
        typedArray.recycle()
        // Must run last because initStyles reads the flags, dividers, buttonSize and iconPadding
        // set above.
        initStyles()
    }

    private fun addGroupButtons(group: Int) {
        // Filters by position because the map also holds items from earlier groups. A group with
        // no items adds no views.
        listOf(*styles.values.toTypedArray())
                .filter { it.position == group }
                .forEachIndexed { index, style ->

                    // With dividers only the group's first button has no start margin, otherwise only the toolbar's first one
                    val addStart = if (dividers) index != 0 else style.style != styles.values.firstOrNull()?.style
                    val icon = style.style.iconRes
                    val addIconPadding: Int = style.toolbar.iconPadding.toInt()
                    // For example, a textSize of 18 and an iconPadding of 2.7 give 20, since the
                    // padding is truncated to Int.
                    val iconSize = style.style.textSize + addIconPadding

                    val btn = MaterialButton(style.toolbar.context, null)
                    val size = style.toolbar.buttonSize
                    val layoutParams = LayoutParams(size, size)
                    layoutParams.marginStart = if (addStart) a_2.v(btn.context, 6) else 0
                    btn.layoutParams = layoutParams
                    // Colour 0 is fully transparent, so the button shows no fill or ripple. The
                    // zero insets let the button fill its size by size square.
                    btn.backgroundTintList = ColorStateList.valueOf(0)
                    btn.rippleColor = ColorStateList.valueOf(0)
                    btn.insetTop = 0
                    btn.insetBottom = 0
                    btn.stateListAnimator = null
                    btn.cornerRadius = a_2.v(btn.context, 6)
                    btn.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
                    btn.iconPadding = 0
                    btn.iconSize = a_2.v(btn.context, iconSize)
                    btn.setIconResource(icon)
                    a_2.a(btn, 0f, 0f, false, 7)
                    // The item keeps a reference to its own button, and that same view is the one
                    // added to the row.
                    style.button = btn
                    btn.setOnClickListener(ActionClickListener(style.toolbar, 10, style))
                    addView(style.button!!)

                }

    }


    private fun addDivider() {
        // Callers may invoke this unconditionally, because nothing is appended when dividers is
        // off.
        if (!dividers) return
        val divider = View(context)
        val layoutParams = LayoutParams(a_2.v(divider.context, 1), a_2.v(divider.context, 14))
        layoutParams.marginStart = a_2.v(divider.context, 15)
        layoutParams.marginEnd = a_2.v(divider.context, 15)
        divider.layoutParams = layoutParams
        divider.setBackgroundColor(ThemeColors.resolveColor(divider.context, R.attr.dividerColor))
        addView(divider)
    }


    /**
     * Runs from init, and again from a screen that sets heading, aligns, horizontalRule or image
     * (never read from attributes) after clearing the buttons and [styles].
     */
    fun initStyles() {


        // A second call appends new buttons after any views still present, which is why the views
        // and styles must be cleared first.
        if (heading) {
            styles[FormatStyle.HEADING_LEVEL_2] = ToolbarItem(this, 0, FormatStyle.HEADING_LEVEL_2)
            styles[FormatStyle.HEADING_LEVEL_3] = ToolbarItem(this, 0, FormatStyle.HEADING_LEVEL_3)
            addGroupButtons(0)
            addDivider()
        }

        if (textStyles) {
            styles[FormatStyle.BOLD] = ToolbarItem(this, 1, FormatStyle.BOLD)
            styles[FormatStyle.ITALIC] = ToolbarItem(this, 1, FormatStyle.ITALIC)
            styles[FormatStyle.UNDERLINE] = ToolbarItem(this, 1, FormatStyle.UNDERLINE)
            styles[FormatStyle.STRIKETHROUGH] = ToolbarItem(this, 1, FormatStyle.STRIKETHROUGH)
        }

        if (spoiler) styles[FormatStyle.SPOILER] = ToolbarItem(this, 1, FormatStyle.SPOILER)
        // Runs even when no text style or spoiler is enabled, in which case it adds nothing.
        addGroupButtons(1)

        // Checks the whole map, so heading items alone also lead to a divider here.
        if (styles.isNotEmpty()) addDivider()

        if (aligns) {
            styles[FormatStyle.ALIGN_LEFT] = ToolbarItem(this, 2, FormatStyle.ALIGN_LEFT)
            styles[FormatStyle.ALIGN_CENTER] = ToolbarItem(this, 2, FormatStyle.ALIGN_CENTER)
            styles[FormatStyle.ALIGN_RIGHT] = ToolbarItem(this, 2, FormatStyle.ALIGN_RIGHT)
            addGroupButtons(2)
            // The divider after the align group depends only on listItems.
            if(listItems) addDivider()
        }

        if (listItems) {
            styles[FormatStyle.ORDER_LIST] = ToolbarItem(this, 3, FormatStyle.ORDER_LIST)
            styles[FormatStyle.BULLET_LIST] = ToolbarItem(this, 3, FormatStyle.BULLET_LIST)
            addGroupButtons(3)
            if(blockquote || image) addDivider()
        }

        if (blockquote) {
            styles[FormatStyle.BLOCKQUOTE] = ToolbarItem(this, 4, FormatStyle.BLOCKQUOTE)
        }

        if (horizontalRule) {
            styles[FormatStyle.HORIZONTAL_RULE] = ToolbarItem(this, 4, FormatStyle.HORIZONTAL_RULE)
        }

        if (image) {
            styles[FormatStyle.IMAGE] = ToolbarItem(this, 4, FormatStyle.IMAGE)
        }

        // Blockquote, horizontal rule and image share group 4, so they are laid out together by
        // this one call, with no dividers between them.
        addGroupButtons(4)


    }


}
