/*
 * Every RecyclerView callback goes to the delegates manager with the differ's current list, so
 * counts, view types and binding all read the same snapshot. New items come in through setItems;
 * AsyncListDiffer works out the diff away from the main thread and sends the row updates to this
 * adapter once done.
 */
package pager

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

/**
 * The reader pager's adapter: its rows are the [delegates]' (the first that takes an item shows it), over a
 * list that [differ] holds and diffs with [diffCallback].
 */
class ReaderPagerAdapter(
    diffCallback: DiffUtil.ItemCallback<Any>,
    vararg delegates: AdapterDelegate<List<Any>>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val delegatesManager = AdapterDelegatesManager(*delegates)

    val differ = AsyncListDiffer(this, diffCallback)

    /** Shows [items]; [onCommitted] runs once they are in the list. */
    fun setItems(items: List<Any>?, onCommitted: () -> Unit) {
        // A null list empties the adapter; onCommitted runs once the diff is applied, or at once
        // when the same list instance is submitted again.
        differ.submitList(items, onCommitted)
    }

    override fun getItemCount(): Int = differ.currentList.size

    /**
     * currentList stays the previous list until a pending diff commits, so positions match the
     * updates RecyclerView has been told of.
     */
    override fun getItemViewType(position: Int): Int = delegatesManager.getItemViewType(differ.currentList, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegatesManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(differ.currentList, position, holder)
    }

    /**
     * Payloads come from the diff callback's change payloads; an empty list asks the delegate for
     * a full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        delegatesManager.onBindViewHolder(differ.currentList, position, holder, payloads)
    }

    /**
     * Recycling and window attach events reach the delegate that made the holder, so it can let go
     * of or restart per-row work.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        delegatesManager.onViewRecycled(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        delegatesManager.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        delegatesManager.onViewDetachedFromWindow(holder)
    }
}
