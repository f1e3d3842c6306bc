/*
 * Fills a RecyclerView from a list of ContentFilterItem, taking each row's view type from the
 * first FilterPredicate kind that matches it. Genre rows are built in code with one tab per
 * SourceType, and the other kinds are a plain progress bar or text row. Each GenreFilter's items
 * list is the shared state: binding reads it to select tabs, and a tap replaces it before calling
 * onChanged, so the selection lives in the submitted items themselves.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.support.v4.media.session.a_2
import ru.zenvavo.R
import ru.zenvavo.client.source.SourceType

/**
 * The content-categories list: the title row, then a row per genre with a tab per source (a
 * selected tab hides the genre on that source; a source the genre doesn't exist on is disabled),
 * a loading row until the genres come, and the closing hint. A tab's change updates its
 * GenreFilter's items (the hidden sources' site ids) and calls [onChanged].
 */
class ContentAdapter(private val onChanged: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced only by submitList; a genre row's entry is the GenreFilter that toggle edits.
     */
    private var items: List<ContentFilterItem> = emptyList()

    private class GenreHolder(row: LinearLayout, val title: TextView, val tabs: List<CheckableOverlayView>) :
        RecyclerView.ViewHolder(row)

    fun submitList(list: List<ContentFilterItem>?) {
        items = list.orEmpty()
        // No diff is computed, so every row is rebound on each submit.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /** The kind of FilterPredicate that the row's item matches: 0 genre, 1 title, 2 loading, 3 hint. */
    override fun getItemViewType(position: Int) = (0..3).first { FilterPredicate(it)(items[position], items, position) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view: View = when (viewType) {
            0 -> {
                val row = LinearLayout(context)
                row.setPadding(a_2.u(16), a_2.u(6), a_2.u(16), a_2.u(6))
                val title = TextView(context)
                row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                // Each tab's label keeps the source's apiSlug, which binding and toggle read back
                // with toInt, so each slug must be numeric.
                val tabs = SourceType.values().map { type ->
                    CheckableOverlayView(context).apply {
                        label = type.apiSlug
                        icon = ImageView(context).apply { setImageResource(type.logoRes) }
                        addView(icon, FrameLayout.LayoutParams(a_2.u(24), a_2.u(24)).apply { gravity = android.view.Gravity.CENTER })
                        row.addView(this, a_2.u(36), a_2.u(36))
                    }
                }
                val holder = GenreHolder(row, title, tabs)
                // The click reads the holder's position when it fires, not the one it had at
                // creation.
                tabs.forEach { tab -> tab.setOnClickListener { toggle(holder, tab) } }
                return holder
            }
            2 -> ProgressBar(context)
            else -> TextView(context).apply {
                setPadding(a_2.u(16), a_2.u(8), a_2.u(16), a_2.u(8))
                setText(if (viewType == 1) R.string.content_filter_header else R.string.content_filter_hint)
            }
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only genre rows change with data; the other rows are complete once created.
        if (holder !is GenreHolder) return
        val genre = items[position] as GenreFilter
        holder.title.text = genre.filter.title
        val hidden = hiddenSites(genre)
        for (tab in holder.tabs) {
            val site = tab.label!!.toInt()
            // A null values list enables every tab, otherwise only the listed sites: values [1, 3]
            // leaves site 2 disabled and dimmed to 0.3.
            tab.isEnabled = genre.filter.values?.contains(site) ?: true
            tab.alpha = if (tab.isEnabled) 1f else 0.3f
            tab.setSelectedAnimated(site in hidden, true)
        }
    }

    private fun hiddenSites(genre: GenreFilter) = genre.items.orEmpty().map { (it as Number).toInt() }

    private fun toggle(holder: GenreHolder, tab: CheckableOverlayView) {
        // A row that is no longer bound (position -1) or holds no GenreFilter makes the tap do
        // nothing.
        val genre = items.getOrNull(holder.bindingAdapterPosition) as? GenreFilter ?: return
        val site = tab.label!!.toInt()
        val hidden = hiddenSites(genre)
        // A new list replaces items: hidden [2] and a tap on site 5 give [2, 5], and tapping 5
        // again gives [2].
        genre.items = if (site in hidden) hidden - site else hidden + site
        tab.setSelectedAnimated(site !in hidden, false)
        onChanged()
    }
}
