package app.model2

import androidx.recyclerview.widget.RecyclerView
import delegates.DelegateViewHolder
import app.ui.binding.ButtonLabelBinding
import app.ui.binding.ChipGroupBinding
import app.ui.binding.ItemBindingRating
import app.team.adapter.ItemBinder
import app.ui.binding.SimpleButtonBinding
import app.ui.presenter.MediaViewCallbacks

/**
 * Sets up one view type, chosen by actionId. Actions 2 and 5 take a RecyclerView and the rest take
 * a DelegateViewHolder whose binding class the action casts to. A mismatched argument throws
 * ClassCastException.
 */
class DelegateBinder(val callback: MediaViewCallbacks, val actionId: Int) :
    Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val binder = callback
        when (this.actionId) {
            0 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as SimpleButtonBinding).button.setOnClickListener(
                    SimpleClickListener(
                        binder, 0
                    )
                )
            }

            1 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as ChipGroupBinding).emptyText.setText(binding.getString(2131952013))
                (binding.binding as ChipGroupBinding).chipGroup.maxRow = Int.Companion.MAX_VALUE
                binding.bind(PersonsBinder(binding, binder, 0))
            }

            // Kinds 3, 4, 6, 7 and else (the vote, section, people and team rows) wait in DelegateBinderPending.kt
            // on app.team.adapter.ItemBinder's vote kinds, PersonsBinder's kind 1 and the section list's parts.
            3, 4, 6, 7 -> throw IllegalStateException("kind $actionId")

            8 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as ItemBindingRating).root.setOnClickListener(
                    SimpleClickListener(
                        binder, 1
                    )
                )
                binding.bind(ItemBinder(binding, 18))
            }

            2 -> {
                val view = p1 as RecyclerView
                binder.bindRecycler(view)
            }

            5 -> {
                val recycler1 = p1 as RecyclerView
                binder.bindRecycler(recycler1)
            }

            9 -> {
                val binding = p1 as DelegateViewHolder
                (binding.binding as ButtonLabelBinding).root.setOnClickListener(
                    SimpleClickListener(
                        binder, 2
                    )
                )
            }

            else -> throw IllegalStateException("kind $actionId")
        }
    }
    // bindVoteState and bindVoteCounts wait in DelegateBinderPending.kt (ExpandedCardBinding has no vote buttons).
    companion object
}
