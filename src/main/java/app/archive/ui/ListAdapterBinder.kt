package app.archive.ui

import android.support.v4.media.session.a_2
import com.google.android.material.button.MaterialButton
import databinding.ButtonsBinding
import databinding.FragmentDownloadsBinding

/**
 * One callback class whose behaviour depends on kind: 0 wires the button row, and any other value
 * treats the argument as a Boolean loading flag.
 */
class ListAdapterBinder(
    val fragment: CollectionViewModel2,
    val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val holder = value as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
                val binding = holder.l as ButtonsBinding
                val button: MaterialButton = binding.materialButton2
                a_2.a(button, 0.97f, 0.78f, false, 4)
                binding.materialButton2.setOnClickListener(DetailsFragment(fragment, 0))
                binding.materialButton.setOnClickListener(DetailsFragment(fragment, 1))
            }
            else -> {
                // Stop the refresh indicator once loading has finished
                if (!(value as Boolean)) {
                    // The `!!` throws if the view binding is already null when a false flag
                    // arrives.
                    val viewBinding = fragment.viewBinding!! as FragmentDownloadsBinding
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                }
            }
        }
    }
}
