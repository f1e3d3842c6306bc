package app.archive.ui

import android.widget.TextView
import app.adapter.MultiTypeDiffCallback
import app.download.ui.DownloadAdapter
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import databinding.ButtonsBinding
import ru.zenvavo.R

/**
 * The per-title download queue's list: the button row, a row per queued chapter (DownloadAdapter's
 * queue type, whose bound holders are kept in the fragment's pendingItems) and the message row.
 */
class ArchiveItemsAdapter(fragment: ArchiveOptionsFragment) : AsyncListDifferDelegationAdapter<Any>(
    MultiTypeDiffCallback(14),
    adapterDelegateViewBinding<HeaderListItem, Any, ButtonsBinding>(
        { inflater, parent -> ButtonsBinding.inflate(inflater, parent) }
    ) { ListAdapterBinder(fragment, 0).invoke(this) },
    DownloadAdapter(fragment.requireActivity(), fragment, fragment.pendingItems),
    adapterDelegate<MessageListItem, Any>(R.layout.item_queue_message) {
        bind { (itemView as TextView).text = item.message }
    }
)
