/*
 * Horizontally scrolling row of three titled columns, each holding three TopViewsHolder rows.
 * addColumn registers a column's holders in sectionItems under a key. Setting sections fills those
 * holders by matching each SectionData title to a key, and illustration hides the headers and
 * rebinds every holder. init fixes the column widths once from the screen width, the padding and
 * maxWidth.
 */
package ru.zenvavo.ui.widgets

import android.content.Context
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import app.helpers.resolveColor as getResourceColor
import app.ui.Callback
import app.ui.SectionData
import app.ui.actions2.TopViewsHolder
import ru.zenvavo.ui.home.model.ItemData
import ru.zenvavo.R

class TopViewsSectionView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs, 0) {

    lateinit var callback: Callback
    var previousScrollX = 0

    private val noveltiesColumn = LinearLayout(context).apply {
        addView(createHeader(R.string.novelties_label), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
    }

    private val gainingPopularityColumn = LinearLayout(context).apply {
        addView(createHeader(R.string.gaining_popularity_label), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
    }

    private val popularityColumn = LinearLayout(context).apply {
        addView(createHeader(R.string.popularity_label), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
    }

    /**
     * Keyed by the strings passed to addColumn; each list keeps its holders in the order they were
     * added to the column.
     */
    private val sectionItems: HashMap<String, MutableList<TopViewsHolder>> = HashMap()

    var sections: List<SectionData>? = null
        set(value) {
            field = value
            // Null keeps the holders' current data.
            value?.let { setItems(it) }
        }

    var selectedIndex: Int = 0

    private val horizontalPadding: Int = a_2.v(context, 30)
    private val maxWidth: Int = a_2.v(context, 453)

    var illustration: Boolean = false
        set(value) {
            // Skips unchanged values; since the default is false, assigning false first does
            // nothing.
            if (field == value) return

            field = value

            // The header is the first child because each column adds it before addColumn appends
            // the holders.
            with (noveltiesColumn.children.firstOrNull() as? TextView) {
                if (this != null) {
                    // INVISIBLE rather than GONE keeps the header's space, so the rows do not
                    // shift.
                    visibility = if (value) View.INVISIBLE else View.VISIBLE
                }
            }

            with (gainingPopularityColumn.children.firstOrNull() as? TextView) {
                if (this != null) {
                    visibility = if (value) View.INVISIBLE else View.VISIBLE
                }
            }

            with (popularityColumn.children.firstOrNull() as? TextView) {
                if (this != null) {
                    visibility = if (value) View.INVISIBLE else View.VISIBLE
                }
            }

            for (items in sectionItems.values) {
                for (item in items) {
                    item.showing = value
                    item.bind(value)
                }
            }
        }

    private fun setItems(sections: List<SectionData>) {
        for (key in sectionItems.keys) {
            // A key with no matching title leaves section null, so every holder in that column
            // gets null data.
            val section = sections.find { section -> section.title == key }

            // The holder's position picks the item. For example, with two items the third holder
            // gets null, is marked showing and is bound with true.
            sectionItems[key]?.withIndex()?.forEach { (i, item) ->
                val data = section?.items?.getOrNull(i) as? ItemData
                item.data = data
                val empty = data == null
                item.showing = empty
                item.bind(empty)

                // In illustration mode row visibility is left unchanged; otherwise rows without
                // data collapse.
                if (!illustration) {
                    with (item.binding.root as LinearLayout) {
                        visibility = if (item.data == null) GONE else VISIBLE
                    }
                }
            }
        }
    }

    fun addColumn(column: LinearLayout, key: String) {
        val items = mutableListOf<TopViewsHolder>()

        repeat(3) {
            val item = TopViewsHolder(this, column)
            column.addView(item.binding.root as LinearLayout)
            items += item
        }

        sectionItems[key] = items
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        // Stores the offset from before the latest scroll change, not the current one.
        previousScrollX = oldl
    }

    fun createHeader(@StringRes text: Int) = TextView(context).apply {
        typeface = ResourcesCompat.getFont(context, R.font.my_font)
        setTextColor(context.getResourceColor(R.attr.colorOnSurface))
        setPadding(a_2.v(context, 12), paddingTop, a_2.v(context, 12), a_2.v(context, 8))
        textSize = 15f
        this.text = context.getString(text)
    }

    val featureWidth: Int get() {
        // Uses the display width until the view is measured. For example, a width minus padding of
        // 920 with a maxWidth of 900 returns 900.
        var width = if (measuredWidth > 0) measuredWidth else context.resources.displayMetrics.widthPixels
        width -= horizontalPadding

        return if (width > maxWidth) maxWidth else width
    }

    init {
        // isInEditMode is true in layout-editor previews.
        if (isInEditMode) {
            illustration = true
        }

        // Returning false leaves each touch unconsumed, so the scroll view still handles it.
        setOnTouchListener { _, _ -> false }

        val screenWidth = context.resources.displayMetrics.widthPixels
        // Same capping as featureWidth, but based on the display width because nothing is measured
        // yet.
        var featureWidth = screenWidth - horizontalPadding

        if (featureWidth > maxWidth) featureWidth = maxWidth

        addColumn(noveltiesColumn, "novelties")
        addColumn(gainingPopularityColumn, "gaining-popularity")
        addColumn(popularityColumn, "popularity")

        val container = LinearLayout(context)
        container.addView(noveltiesColumn, featureWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        container.addView(gainingPopularityColumn, featureWidth, LinearLayout.LayoutParams.WRAP_CONTENT)

        // The last column skips the padding subtraction and is capped only by maxWidth.
        var width = screenWidth

        if (screenWidth > maxWidth) width = maxWidth

        container.addView(popularityColumn, width, LinearLayout.LayoutParams.WRAP_CONTENT)
        addView(container, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }
}
