package app.reader.branches

import java.util.ArrayList
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.selection.SelectionTracker
import app.adapter.MultiTypeDiffCallback
import app.reader.download.ChapterActionListener
import app.reader.download.ChapterItem

/**
 * The superclass gets the delegates for a message in place of the list (MessageEntry, predicate
 * type 1) and the list before anything is loaded (EmptyMessage, predicate type 2).
 */
class ChapterAdapter(
    enabled: Boolean,
    callback: ChapterActionListener,
    lifecycleOwner: LifecycleOwner,
    downloadListeners: ArrayList<ChapterItem>
)  : com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter<Any>(
    MultiTypeDiffCallback(24),
    ColumnBinding(
        BindingInflater.ICON_FACTORY,
        ViewTypePredicate(3, 1),
        ViewHolderFactory.Companion.CHAPTER_BINDER,
        ViewHolderFactory.Companion.ROW_INFLATER
    ),
    ColumnBinding(
        BindingInflater.TEXT_FACTORY,
        ViewTypePredicate(3, 2),
        ViewHolderFactory.Companion.TAG_BINDER,
        ViewHolderFactory.Companion.FOOTER_INFLATER
    )
) {
    /**
     * The chapter rows' delegates take this adapter, which Kotlin cannot pass into the superclass
     * constructor, so they are added after construction.
     */
    init {
        delegatesManager.addDelegate(
            DelegateAdapter(
                enabled,
                callback,
                lifecycleOwner,
                this,
                downloadListeners
            )
        )

        delegatesManager.addDelegate(
            DelegateAdapter(
                callback,
                lifecycleOwner,
                this,
                downloadListeners
            )
        )
    }

    var selectionTracker: SelectionTracker<Long>? = null
    var selectionMode: Boolean = false
}
