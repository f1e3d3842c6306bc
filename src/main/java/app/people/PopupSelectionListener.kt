/*
 * Popup callback that writes a chosen index into the fragment's view model and then dismisses the
 * popup; the fragment observes both values and reloads the list when they change. The two public
 * constructors differ only in argument order, and that order picks the mode.
 */
package app.people

import android.widget.PopupWindow
import app.filter.SortOrder

// Mode 0 applies the selected sort field, any other mode the selected sort order.
class PopupSelectionListener private constructor(
    private val mode: Int,
    private val fragment: SearchableListFragment<*>,
    private val popup: PopupWindow
) : (Int) -> Unit {

    constructor(fragment: SearchableListFragment<*>, popup: PopupWindow) : this(1, fragment, popup)

    constructor(popup: PopupWindow, fragment: SearchableListFragment<*>) : this(0, fragment, popup)

    override fun invoke(value: Int) {
        when (mode) {
            0 -> {
                // An index outside SortField is ignored, but the popup still closes.
                SortField.values().getOrNull(value)?.let {
                    fragment.viewModel().sortField.setValue(it)
                }
                popup.dismiss()
            }

            else -> {
                fragment.viewModel().sortOrder.setValue(SortOrder.values()[value])
                popup.dismiss()
            }
        }
    }
}
