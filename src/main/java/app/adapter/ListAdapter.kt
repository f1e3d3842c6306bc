package app.adapter

import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import app.model2.LoadingState
import app.reader.branches.ColumnBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

/**
 * A list's delegation adapter: [delegates] make its rows, [diffCallback] compares its items. The
 * loading marker a list starts with (LoadingState, the similar titles' view model's first value)
 * shows as a progress row until the items come.
 */
class ListAdapter(
    diffCallback: DiffUtil.ItemCallback<Any>,
    vararg delegates: AdapterDelegate<List<Any>>,
) : AsyncListDifferDelegationAdapter<Any>(diffCallback, *delegates) {
    init {
        delegatesManager.addDelegate(ColumnBinding(
            { _, parent -> ViewBinding { ProgressBar(parent.context) } },
            { item, _, _ -> item is LoadingState },
            {},
            { parent -> LayoutInflater.from(parent.context) }
        ))
    }
}
