package app.ignore.list

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

/**
 * The ignore list's adapter (AdapterFactory kind 0): its rows are drawn by the delegates that the
 * factory adds to [delegatesManager], lists compared through [diffCallback].
 */
class DelegatingAdapter private constructor(
    diffCallback: DiffUtil.ItemCallback<Any>,
    private val manager: AdapterDelegatesManager<List<Any>>
) : AsyncListDifferDelegationAdapter<Any>(diffCallback, manager) {

    constructor(diffCallback: DiffUtil.ItemCallback<Any>) : this(diffCallback, AdapterDelegatesManager())

    val delegatesManager: AdapterDelegatesManager<List<Any>>
        get() = manager
}
