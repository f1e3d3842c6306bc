/*
 * Focus listener for row views that calls g_2.l0 with the holder's context and the view whenever
 * the view loses focus. Both kinds behave the same, and gaining focus does nothing.
 */
package app.ui.helpers

import android.view.View
import com.bumptech.glide.g_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class FocusChangeHandler(val binding: AdapterDelegateViewBindingViewHolder<*, *>,
val kind: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                if (!hasFocus) {
                    g_2.l0(binding.context, view)
                }
            }
            else -> {
                if (!hasFocus) {
                    g_2.l0(binding.context, view)
                }
            }
        }
    }
}
