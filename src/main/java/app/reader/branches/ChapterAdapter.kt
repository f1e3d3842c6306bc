package app.reader.branches

import java.util.ArrayList
import androidx.lifecycle.LifecycleOwner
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
    // The chapter rows' delegates (the init block) and selectionTracker wait in ChapterAdapterPending.kt.
    var selectionMode: Boolean = false
}
