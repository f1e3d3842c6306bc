package app.adapters

import O9.LabelItem
import app.ui.binding.TextViewBinding
import delegates.DelegateViewHolder

/**
 * Callback that binds one holder according to kind. Each branch casts holder.binding and
 * holder.item() to fixed types, so a kind paired with the wrong binding or item throws
 * ClassCastException, and any kind above 28 takes the else branch and must have a
 * SearchCardBinding.
 */
class BindingAction(private val holder: DelegateViewHolder, private val kind: Int) :
    (Any?) -> Unit {

    /**
     * p1 is read only by the vote kinds 15, 16, 21 and 22, where it must be a VoteData; every
     * other kind ignores it.
     */
    override fun invoke(p1: Any?) {
        val holder = holder

        when (kind) {
            // Kinds 0 to 7 and 9 to 28 and the else branch wait in BindingActionPending.kt: their item and binding types are not in the build.
            8 -> {
                val binding = holder.binding as TextViewBinding
                // The cast only checks the item type; the text is fixed and does not depend on the
                // item.
                holder.item as LabelItem

                binding.rootText.setText("Здесь пока никого нет")
            }
        }
    }
}
