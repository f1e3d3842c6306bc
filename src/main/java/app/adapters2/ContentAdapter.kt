package app.adapters2

import app.adapter.MultiTypeDiffCallback
import app.ui.MediaListFragment
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

/**
 * The home feed's list (MediaListFragment's adapter), its rows compared as InitLambda's kind 0
 * compares them. Its row delegates are InitLambda's, which wait out of the build with the home
 * rows' binders (DelegateBinder, DelegateFactory, BindingInflater); they join here as they come in.
 */
class ContentAdapter(val fragment: MediaListFragment) : AsyncListDifferDelegationAdapter<Any>(MultiTypeDiffCallback(19)) {

    /** Shows [list] (null shows nothing). */
    fun submitList(list: List<Any>?) {
        items = list
    }
}
