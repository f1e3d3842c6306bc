package toggles

import app.ui.actions2.StateChangedListener
import app.ui.helpers.DialogCallback
import catalog.model.FilterItem
import delegates.DelegateViewHolder

/**
 * The filter sheet's checkbox row's state listener (BindingAction kind 9, with the row's holder, the
 * screen that shows the row and the row's group tag): the row's FilterItem takes the checkbox's new
 * state and the screen is told. Written from its caller and from the first commit's copy of this
 * listener over another version's item types (app.ui.helpers.BackgroundTask.onStateChanged, out).
 */
class ToggleStateListener(
    val holder: DelegateViewHolder,
    val callbacks: DialogCallback,
    val tag: String,
    val kind: Int
) : StateChangedListener {
    override fun onStateChanged(state: Int) {
        val item = holder.item as FilterItem
        item.page = state
        // An item tied to another one (its subtitle: "can_purchase" to "licensed") chooses that one
        // too when it is chosen, and reports nothing itself.
        val linkedKey = item.subtitle
        if (linkedKey != null) {
            if (state == 1) callbacks.onCheckboxChanged(1, linkedKey)
            return
        }
        callbacks.onItemClicked(item, item.query ?: tag)
        // "licensed" left unchosen takes "can_purchase" with it.
        if (item.query == "licensed" && state != 1) callbacks.onCheckboxChanged(0, "can_purchase")
    }
}
