package app.recycler

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.zenvavo.feature.core.ui.components.list.util.AutoFitLayoutManager

/** Set-ups that the app's lists share. */
object RecyclerUtils {

    /**
     * Lays [recyclerView] out as a grid of as many columns of [columnWidth] px as the screen's
     * width holds (at least one), whose rows [spanSizeLookup] sizes.
     */
    @JvmStatic
    fun setupGrid(recyclerView: RecyclerView, columnWidth: Int, spanSizeLookup: GridLayoutManager.SpanSizeLookup) {
        val context = recyclerView.context
        val columns = maxOf(context.resources.displayMetrics.widthPixels / columnWidth, 1)
        recyclerView.layoutManager = AutoFitLayoutManager(context, columns).also {
            it.spanSizeLookup = spanSizeLookup
        }
    }

    /** The adapter position of [recyclerView]'s first visible row: -1 with none or without a linear layout. */
    @JvmStatic
    fun findFirstVisiblePosition(recyclerView: RecyclerView): Int =
        (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: -1
}
