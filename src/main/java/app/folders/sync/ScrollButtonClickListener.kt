/*
 * Scrolls the profile's recycler view sideways by half its measured width on click: forward for id
 * 0 and back for any other id.
 */
package app.folders.sync

import android.view.View
import databinding.ProfileBinding

class ScrollButtonClickListener(private val viewBinding: ProfileBinding, val id: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (id) {
            0 -> {
                // A measured width of 1081 gives 540 after truncation, so each click moves about
                // half a screen of the list.
                val w = (viewBinding.recyclerView.measuredWidth * 0.5f).toInt()
                viewBinding.recyclerView.smoothScrollBy(w, 0)
            }
            else -> {
                val w = (viewBinding.recyclerView.measuredWidth * 0.5f).toInt()
                viewBinding.recyclerView.smoothScrollBy(-w, 0)
            }
        }
    }
}
