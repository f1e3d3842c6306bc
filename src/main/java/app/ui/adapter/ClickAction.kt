/*
 * Routes clicks to one ItemActionListener call chosen by clickType: 0 retry, 1 clear, 2 refresh,
 * anything else onDataEmpty.
 */
package app.ui.adapter

import android.view.View
import collections.ui2.ItemActionListener

class ClickAction(val callback: ItemActionListener, val clickType: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (clickType) {
            0 -> callback.onRetry()
            1 -> callback.onClear()
            2 -> callback.onRefresh()
            else -> callback.onDataEmpty()
        }
    }
}
