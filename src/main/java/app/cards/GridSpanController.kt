package app.cards

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.zenvavo.R
import ui.base.BaseFragment

/**
 * The spans of a screen's card grid (the collection page's, CollectionFragment's): a card row (view
 * type 16) takes one column, every other row (header, block title, loading) the whole width;
 * [release] lets go of the screen once its view is gone.
 */
class GridSpanController(private var fragment: BaseFragment<*>?) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val screen = fragment?.takeIf { it.hasBinding() } ?: return 1
        val list = screen.requireView().findViewById<RecyclerView>(R.id.folders_list)
        val manager = list.layoutManager as? GridLayoutManager ?: return 1
        val adapter = list.adapter ?: return 1
        return if (position < adapter.itemCount && adapter.getItemViewType(position) == 16) 1 else manager.spanCount
    }

    fun release() {
        fragment = null
    }
}
