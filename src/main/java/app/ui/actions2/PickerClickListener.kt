/*
 * Click handler for the page picker's secondary controls; every action value, 0 or otherwise,
 * dismisses the fragment.
 */
package app.ui.actions2

import android.view.View

class PickerClickListener(
    private val fragment: PagePickerDialogFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                fragment.dismiss()
            }
            else -> {
                fragment.dismiss()
            }
        }
    }
}
