// ChapterAdapter's (in the build) chapter rows' delegates and its selection tracker, moved word for
// word: the generic DelegateAdapter with these arguments (the rows of app.listing2.BranchItem and
// BranchItem2, shown by ChapterViewHolder and ChapterViewHolder2) exists nowhere, nor do the holders'
// views (ProgressItemBinding has none of textViewDate, textViewModeration, layoutLabel,
// buttonBookmark, imageViewLocal, checkbox, frameProgress) or app.download.SelectionTracker; j.b is
// the adapter's delegatesManager.addDelegate. They go back with the rows; this file stays out of the
// build.

import app.download.SelectionTracker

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
