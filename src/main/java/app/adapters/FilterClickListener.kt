package app.adapters

import android.view.View
import app.filter.SortOrder
import app.reader.MediaFragment
import app.ui.binding.ActionBinding
import delegates.DelegateViewHolder

/**
 * The sort block of a user's comments list's action row (ActionHandler 6): turns the list's sort
 * order over, which reloads the list (ActionHandler 0), and shows the new order on the row.
 */
class FilterClickListener(private val holder: DelegateViewHolder, private val fragment: MediaFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val order = if (fragment.viewModel.sortOrder.value == SortOrder.ASCENDING) SortOrder.DESCENDING else SortOrder.ASCENDING
        fragment.viewModel.sortOrder.setValue(order)
        (holder.binding as ActionBinding).textSort.text = fragment.getString(order.titleRes)
    }
}
