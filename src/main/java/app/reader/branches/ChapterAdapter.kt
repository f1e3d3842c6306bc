package app.reader.branches

import java.util.ArrayList
import androidx.lifecycle.LifecycleOwner
import app.download.SelectionTracker
import app.reader.download.ChapterActionListener

/**
 * The superclass gets the delegates for FooterItem (predicate type 1) and HeaderItem (predicate
 * type 2).
 */
class ChapterAdapter(
    enabled: Boolean,
    callback: ChapterActionListener,
    lifecycleOwner: LifecycleOwner,
    downloadListeners: ArrayList<AppDownloadManager.Listener>
)  : com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter(
    MultiTypeDiffCallback(24),
    DelegateAdapter(
        BindingInflater.ICON_FACTORY,
        ViewTypePredicate(3, 1),
        ViewHolderFactory.Companion.CHAPTER_BINDER,
        ViewHolderFactory.Companion.ROW_INFLATER
    ),
    DelegateAdapter(
        BindingInflater.TEXT_FACTORY,
        ViewTypePredicate(3, 2),
        ViewHolderFactory.Companion.TAG_BINDER,
        ViewHolderFactory.Companion.FOOTER_INFLATER
    )
) {
    /**
     * The BranchEntry delegates take this adapter, which Kotlin cannot pass into the superclass
     * constructor, so they are added after construction.
     */
    init {
        j.b(
            DelegateAdapter<BranchEntry>(
                enabled,
                callback,
                lifecycleOwner,
                this,
                downloadListeners
            )
        )

        j.b(
            DelegateAdapter<BranchEntry>(
                callback,
                lifecycleOwner,
                this,
                downloadListeners
            )
        )
    }

    var selectionTracker: SelectionTracker? = null
    var selectionMode: Boolean = false
}
