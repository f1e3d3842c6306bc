/*
 * Focus listener that calls g_2.I0 with the fragment's context and the focused view, only when
 * focus is gained; losing focus does nothing.
 */
package app.ignore

import android.view.View
import com.bumptech.glide.g_2

class FocusKeyboardListener(private val owningFragment: IgnoreListFragment, private val mode: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (mode) {
            // requireContext() throws if the fragment is detached when focus arrives.
            0 -> if (hasFocus) g_2.I0(owningFragment.requireContext(), view.findFocus())
            else -> if (hasFocus) g_2.I0(owningFragment.requireContext(), view.findFocus())
        }
    }
}
