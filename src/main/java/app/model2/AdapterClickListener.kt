/*
 * Turns a click on a bound list row into one call on MediaViewCallbacks, picked by actionId and
 * fed from the holder's item. The item is read from binding.item only when the click happens, not
 * when the listener is made. Each branch casts that item to the type its action expects, and a row
 * showing another type throws ClassCastException.
 */
package app.model2

import android.view.View
import delegates.DelegateViewHolder
import app.ui.presenter.MediaViewCallbacks
import app.team.adapter.ItemBinder

class AdapterClickListener(
    val binding: DelegateViewHolder, val callback: MediaViewCallbacks, val actionId: Int
) : View.OnClickListener {

    /**
     * Builds the same listener with callback and holder given in swapped order; DelegateBinder
     * calls both constructors.
     */
    constructor(callback: MediaViewCallbacks, binding: DelegateViewHolder, actionId: Int) :
        this(binding, callback, actionId)

    override fun onClick(view: View) {
        // An actionId outside 0 to 8 falls to the else branch. DelegateBinder's default branch
        // passes 9 and so lands there, with a TeamItem.
        when (this.actionId) {
            // The filter is asserted with !!, so a FilterItem with a null filter throws here.
            // ChipGroupPreDrawListener attaches this action only when that filter is set.
            0 -> callback.onFilterChanged((binding.item as FilterItem).filter!!)
            1 -> callback.onMediaSelected(
                (binding.item as MediaVoteItem).media
            )

            2 -> {
                // Actions 2, 3, 5 and 6 all send onMediaProgress and differ only in the second
                // argument (1 or 0) and the ItemBinder number (12, 13, 15, 16). A null mediaId
                // makes the click do nothing.
                val mediaId = (binding.item as MediaVoteItem).mediaId
                if (mediaId != null) {
                    this.callback.onMediaProgress(
                        mediaId,
                        1,
                        ItemBinder(this.binding, 12)
                    )
                }
            }

            3 -> {
                val mediaId = (this.binding.item as MediaVoteItem).mediaId
                if (mediaId != null) {
                    this.callback.onMediaProgress(
                        mediaId, 0, ItemBinder(
                            this.binding, 13
                        )
                    )
                }
            }

            5 -> {
                val mediaId = (this.binding.item as MediaVoteItem).mediaId
                if (mediaId != null) {
                    this.callback.onMediaProgress(
                        mediaId,
                        1,
                        ItemBinder(this.binding, 15)
                    )
                }
            }

            6 -> {
                val mediaId = (this.binding.item as MediaVoteItem).mediaId
                if (mediaId != null) {
                    this.callback.onMediaProgress(
                        mediaId, 0, ItemBinder(
                            this.binding, 16
                        )
                    )
                }
            }

            4 -> callback.onMediaSelected((binding.item as MediaVoteItem).media)

            7 -> {
                val effectiveTitle = (this.binding.item as ItemsSection).title
                if (effectiveTitle != null) {
                    this.callback.onQueryChanged(effectiveTitle)
                }
            }

            8 -> {
                val stacked = binding.item as PersonsWithType
                // With more than one person the list scrolls to that type's section, and with
                // exactly one that person opens. An empty list also reaches first(), which throws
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
