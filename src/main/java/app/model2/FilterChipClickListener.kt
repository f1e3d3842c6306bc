/*
 * Forwards a chip click to onFilterChanged with the filter captured at construction. The 0 branch
 * and the else branch make the same call, so any actionId behaves alike.
 */
package app.model2

import android.view.View
import app.ui.presenter.MediaViewCallbacks
import ru.zenvavo.client.model.filter.IndependentFilter

class FilterChipClickListener(
    val callback: MediaViewCallbacks, val filter: IndependentFilter, val actionId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.actionId) {
            0 -> this.callback.onFilterChanged(
                this.filter
            )

            else -> this.callback.onFilterChanged(
                this.filter
            )
        }
    }
}
