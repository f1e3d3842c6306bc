package app.model2

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

/**
 * The title page's info tab's list (MediaPreviewFragment): each row drawn by the first of
 * [delegates] that takes its item, lists compared through [diffCallback]. Its builder,
 * app.ui.presenter.ItemsFactory, hands in the rows' delegates.
 */
@Suppress("UNCHECKED_CAST")
class ItemsAdapter(diffCallback: DiffUtil.ItemCallback<Any>, delegates: Array<AdapterDelegate<*>>) :
    AsyncListDifferDelegationAdapter<Any>(diffCallback, *(delegates as Array<AdapterDelegate<List<Any>>>))
