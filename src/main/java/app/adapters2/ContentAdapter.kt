package app.adapters2

import androidx.recyclerview.widget.DiffUtil
import app.ui.InitLambda
import app.ui.MediaListFragment
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

/**
 * The home feed's list (MediaListFragment's adapter; InitLambda's kind 0 names it DelegatesAdapter):
 * its rows compared by [diffCallback] and shown by [delegates].
 */
class ContentAdapter(
    diffCallback: DiffUtil.ItemCallback<Any>,
    delegates: Array<AdapterDelegate<List<Any>>>,
) : AsyncListDifferDelegationAdapter<Any>(diffCallback, *delegates) {

    /** Shows [list] (null shows nothing). */
    fun submitList(list: List<Any>?) {
        items = list
    }
}

/** The feed's adapter of [fragment], with the home rows' delegates that InitLambda's kind 0 builds. */
fun ContentAdapter(fragment: MediaListFragment) = InitLambda(fragment, 0)() as ContentAdapter
