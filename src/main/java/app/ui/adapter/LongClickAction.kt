/*
 * Handles long presses by actionType. Type 0 starts an ItemTouchHelper drag for a checked Card,
 * and any other type reports a lone IndependentFilter to MediaViewCallbacks. The dependency must
 * be of the matching type, or the cast throws.
 */
package app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import delegates.DelegateViewHolder
import app.model2.ValuesItem
import app.ui.presenter.MediaViewCallbacks
import ru.zenvavo.client.model.filter.IndependentFilter

class LongClickAction(val holder: DelegateViewHolder, val dependency: Any, val actionType: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        when (actionType) {
            0 -> {
                val item = holder.item as Card
                val touchHelper = dependency as ItemTouchHelper
                // Only a checked card consumes the press by returning true; unchecked cards fall
                // through to false.
                if (item.checked) {
                    touchHelper.startDrag(holder)
                    return true
                }
            }
            else -> {
                val callbacks = dependency as MediaViewCallbacks
                val ind = (holder.item as ValuesItem).values
                // The filter is reported only when exactly one value exists, and this branch never
                // consumes the press.
                if (ind.size == 1) {
                    callbacks.onFilterChanged(ind.first() as IndependentFilter)
                }
            }
        }
        return false
    }
}
