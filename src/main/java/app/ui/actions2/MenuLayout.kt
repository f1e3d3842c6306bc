/*
 * Builds a vertical list of clickable text rows from MenuItem objects, with optional thin dividers
 * between rows. populate reads items and the styling fields at call time, so set them first; later
 * changes do not restyle rows already added.
 */
package app.ui.actions2

import android.content.Context
import android.support.v4.media.session.a_2
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import app.helpers.ThemeColors
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.controls.MenuItem

class MenuLayout(context: Context) : LinearLayout(context, null) {

    var items: List<MenuItem>? = null
    var dividers: Boolean = false
    var textSize = 14f
    var itemHeight = a_2.u(36)
    var itemHorizontalPadding = a_2.u(12)
    var iconSize = a_2.u(12)
    /**
     * Receives the zero-based index into items, and divider views are not counted, so with
     * dividers on the second row still reports 1.
     */
    var itemClickListener: ((Int) -> Any?)? = null

    init {
        orientation = VERTICAL
    }

    /**
     * The var items property already produces a JVM setItems(List) setter, so this function needs
     * another JVM name to avoid a signature clash.
     */
    @JvmName("putItems")
    fun setItems(items: List<MenuItem>) {
        this.items = items
    }

    /**
     * Appends views without removing existing children, so each call adds a further full set of
     * rows; a null items list adds nothing.
     */
    fun populate() {
        items?.let { items ->
            items.forEachIndexed { index, item ->
                if (dividers) {
                    if (index > 0) {
                        val params = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            a_2.s(0.5F).toInt()
                        )
                        // The start margin is icon size plus horizontal padding plus the same
                        // a_2.u(12) used as compoundDrawablePadding, so the divider begins where
                        // row text begins on rows with an icon.
                        params.marginStart = iconSize + itemHorizontalPadding + a_2.u(12)
                        val divider = View(context)
                        divider.setBackgroundColor(
                            ThemeColors.resolveColor(
                                divider.context,
                                R.attr.color_accent_opacity_25
                            )
                        )
                        addView(divider, params)
                    }
                }
                TextView(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        itemHeight
                    )
                    setPadding(itemHorizontalPadding, paddingTop, itemHorizontalPadding, paddingBottom)
                    gravity = Gravity.CENTER_VERTICAL
                    typeface = ResourcesCompat.getFont(context, R.font.polotno)
                    setTextSize(this@MenuLayout.textSize)
                    text = item.title
                    // A null item color falls back to theme attributes: color_accent for the icon
                    // tint and color_fore_80 for the text.
                    val color = item.color
                    item.imageRes?.let { icon ->
                        val item = AppCompatResources.getDrawable(context, icon)
                        item?.setBounds(0, 0, iconSize, iconSize)
                        item?.setTint(color ?: ThemeColors.resolveColor(context, R.attr.color_accent))
                        compoundDrawablePadding = a_2.u(12)
                        setCompoundDrawables(item, null, null, null)
                    }
                    setTextColor(color ?: ThemeColors.resolveColor(context, R.attr.color_fore_80))
                    setBackgroundResource(R.drawable.selectable_item_dark)
                    setOnClickListener(
                        TaggedClickListener(
                            index,
                            0,
                            this@MenuLayout
                        )
                    )
                }.let { addView(it) }
            }
        }
    }
}
