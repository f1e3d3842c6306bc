/*
 * Returns, on each invoke, either the fragment itself or one of three view-model objects from its
 * host activity, chosen by a fixed integer kind. As a Function0 it can be passed wherever a
 * no-argument producer is expected, and callers must cast the Any result to the type their kind
 * yields.
 */
package app.ui.events

import androidx.fragment.app.Fragment

/**
 * Kinds 1, 11 and 27 return the activity's viewModelStore, 2, 12 and 28 its
 * defaultViewModelCreationExtras, 3, 13 and 29 its defaultViewModelProviderFactory. Every other kind
 * returns the fragment itself.
 */
class FragmentAccessor(
    private val kind: Int,
    private val fragment: Fragment
) : Function0<Any> {
    override fun invoke(): Any  {
        // Activity lookups go through requireActivity, so kinds 1–3, 11–13 and 27–29 throw
        // IllegalStateException if invoked while the fragment is not attached. Kinds 0, 4–10 and
        // 14 never touch the activity.
        return when (kind) {
            0 -> fragment
            1 -> fragment.requireActivity().viewModelStore
            2 -> fragment.requireActivity().defaultViewModelCreationExtras
            3 -> fragment.requireActivity().defaultViewModelProviderFactory
            4 -> fragment
            5 -> fragment
            6 -> fragment
            7 -> fragment
            8 -> fragment
            9 -> fragment
            10 -> fragment
            11 -> fragment.requireActivity().viewModelStore
            12 -> fragment.requireActivity().defaultViewModelCreationExtras
            13 -> fragment.requireActivity().defaultViewModelProviderFactory
            14 -> fragment
            27 -> fragment.requireActivity().viewModelStore
            28 -> fragment.requireActivity().defaultViewModelCreationExtras
            29 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }

}
