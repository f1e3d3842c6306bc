package app.model2

import android.view.View
import delegates.DelegateViewHolder
import app.ui.presenter.MediaViewCallbacks

/**
 * Sends a click on an adapter row to one callback method, chosen by actionId. Each action casts
 * binding.item to the type it expects, so an item of another type throws ClassCastException.
 */
class AdapterClickListener(
    val binding: DelegateViewHolder, val callback: MediaViewCallbacks, val actionId: Int
) : View.OnClickListener {

    /**
     * The same listener with the first two arguments swapped. Callers use both orders.
     */
    constructor(callback: MediaViewCallbacks, binding: DelegateViewHolder, actionId: Int) :
        this(binding, callback, actionId)

    override fun onClick(view: View) {
        when (this.actionId) {
            // Throws if the FilterItem has no filter.
            0 -> callback.onFilterChanged((binding.item as FilterItem).filter!!)
            1 -> callback.onMediaSelected(
                (binding.item as MediaVoteItem).media
            )

            // Kinds 2, 3, 5 and 6 (the vote buttons) wait in AdapterClickListenerPending.kt on
            // app.team.adapter.ItemBinder (out).
            2, 3, 5, 6 -> throw IllegalStateException("kind $actionId")

            4 -> callback.onMediaSelected((binding.item as MediaVoteItem).media)

            7 -> {
                val effectiveTitle = (this.binding.item as ItemsSection).title
                if (effectiveTitle != null) {
                    this.callback.onQueryChanged(effectiveTitle)
                }
            }

            8 -> {
                val stacked = binding.item as PersonsWithType
                // With more than one person, this scrolls to the section for that type. With
                // exactly one, it opens that person. An empty list makes first() throw
                // NoSuchElementException.
                if (stacked.persons.size > 1) {
                    callback.onScrollTo(stacked.type)
                } else {
                    callback.onPersonSelected(stacked.persons.first())
                }
            }

            else -> callback.onTeamSelected((binding.item as TeamItem).team)
        }
    }
}
