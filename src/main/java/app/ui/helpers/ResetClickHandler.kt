/*
 * Click listener for the buttons of the filter results screen.
 */
package app.ui.helpers

import android.view.View

class ResetClickHandler(val fragment: FilterResultsFragment,
val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Kind 0 applies the parent's coordinator, then goes back the way the back key would.
            0 -> {
                val filtersFragment = fragment.filtersFragment
                filtersFragment.coordinator.apply()
                filtersFragment.onBackPressed()
            }
            else -> {
                // The coordinator must be set here, or the !! throws. It is reset and applied,
                // then every row is rebound with a Unit payload.
                val coordinator = fragment.coordinator!!
                coordinator.reset()
                coordinator.apply()
                val itemCount = fragment.adapter.itemCount
                fragment.adapter.notifyItemRangeChanged(0, itemCount, Unit)
            }
        }
    }
}
