package app.ignore.list

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.text.links.MoveAdapter

/**
 * The ignore list's adapter (AdapterFactory kind 0) and the collection lists' (CollectionItemAdapter): its rows are drawn by the delegates that the
 * factory adds to [delegatesManager], lists compared through [diffCallback].
 */
open class DelegatingAdapter private constructor(
    diffCallback: DiffUtil.ItemCallback<Any>,
    private val manager: AdapterDelegatesManager<List<Any>>
) : AsyncListDifferDelegationAdapter<Any>(diffCallback, manager), MoveAdapter {

    constructor(diffCallback: DiffUtil.ItemCallback<Any>) : this(diffCallback, AdapterDelegatesManager())

    val delegatesManager: AdapterDelegatesManager<List<Any>>
        get() = manager

    /** Moves the item at [from] to [to] in the shown list, as a drag does. */
    override fun moveItem(from: Int, to: Int) {
        val list = items.toMutableList()
        list.add(to, list.removeAt(from))
        items = list
    }
}
