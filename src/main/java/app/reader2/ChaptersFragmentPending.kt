// Members and statements of app.reader2.ChaptersFragment (in the build: the reader's chapters list, which
// app/reader2's collectors and LazyProvider name ChapterListFragment) that wait, moved word for word; each goes
// back where its comment in ChaptersFragment stands when what it uses is in. Types they name that exist in no
// file: the base's app bar binding (requireBaseBinding; ui.base.BaseFragment has none), n7.d_2,
// decorations.NestedScrollTouchHandler, Y4.S_2, base.ScreenTransitionCustomizer, NoChaptersLeft; ReaderActivity
// has no restorePage, ChapterActionListener no onBranchOptionsClick, onMarkReadClick or onLoadClick, BaseFragment
// no themeResId or onBindingCreated, and the reader's view model (ReaderViewModel2) lacks repository
// (observeDownloads, markChapterRead), settings.chaptersOrder, loadChapter, chapters(), isOffline, chapterStore and
// currentChapterId(); Media has no slug or source. They need kotlinx.coroutines.flow.update back in the imports.
// This file stays out of the build.

// --- onViewCreated, its first statements
        requireBaseBinding().appBar.setBackgroundColor(n7.d_2.r(G1(), 2130968875))
        requireBaseBinding().appBar.addView(a_2.r(G1()))

// --- onViewCreated, the branch list's apply, after its adapter
            q(NestedScrollTouchHandler(true))

// --- onChapterClick, first statement
        readerActivity.restorePage = false

// --- after onBranchClick
    override fun onBranchOptionsClick(branch: Branch, loading: androidx.lifecycle.MutableLiveData?, options: Y4.S_2?) {}

// --- onViewInflated, themeResId, onMarkReadClick
    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        super.onBindingCreated(inflater, container, savedInstanceState)
        val mediaSlug = viewModel.media.slug
        val downloads = viewModel.repository.observeDownloads(mediaSlug)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Any change to this media's downloads rebuilds the chapter items with the current
                // sort order.
                downloads.collect { viewModel.updateItems(viewModel.settings.chaptersOrder) }
            }
        }
    }

    override fun themeResId(): Int = 2131951773

    override fun onMarkReadClick(branch: Branch?, chapter: Chapter) {
        val media = viewModel.media
        val branchId = branch?.branchId
        viewModel.repository.markChapterRead(media.slug, media.source, chapter.id, branchId)
    }

// --- setupTransaction
    override fun setupTransaction(screen: FragmentScreen, transaction: androidx.fragment.app.FragmentTransaction) {
        transaction.k(2130772050, 2130772057, 2130772052, 2130772055)
    }

// --- onLoadClick
    // With `previous` set, the chapter placed before the given one is loaded instead.
    override fun onLoadClick(chapter: Chapter, previous: Boolean, loading: androidx.lifecycle.MutableLiveData) {
        // The target is the entry one position earlier in viewModel.chapters(). For example, a
        // chapter at index 3 loads index 2. At index 0 the position is -1, and an unknown id gives
        // -2. getOrNull returns null for both, so nothing loads.
        if (previous) {
            val chapters = viewModel.chapters()
            if (chapters != null) {
                val position = viewModel.chapters()
                    ?.let { list -> list.indexOfFirst { it.id == chapter.id } - 1 }
                    ?: -1
                val previousChapter = chapters.getOrNull(position)
                if (previousChapter != null) {
                    viewModel.loadChapter(previousChapter, 1, false, true, loading)
                }
            }
            return
        }
        viewModel.loadChapter(chapter, 1, false, true, loading)
    }

// --- onDeleteLocalClick, after the DeleteLocal work is enqueued
        val chapters = viewModel.chapters() ?: return
        val index = chapters.indexOfFirst { it.id == chapter.id }
        // An unknown chapter id stops here, after the delete request has already been queued.
        if (index == -1) return
        val current = viewModel.chapters()!![index]

        if (viewModel.isOffline) {
            // Offline: drop the branch, and the chapter once no branch is left
            if (branch != null) {
                val position = current.branches
                    ?.indexOfFirst { it.branchId == branch.branchId }
                    ?.takeIf { it != -1 }
                if (position != null) {
                    // The branch list is changed in place, and only when it is an ArrayList.
                    val list = current.branches
                    if (list is ArrayList) {
                        list.removeAt(position)
                    }
                }
            }
            // The chapter itself is dropped when the whole chapter was deleted or when its last
            // branch is gone.
            if (branch == null || current.branches.isNullOrEmpty()) {
                viewModel.chapterStore.chapters.update { it?.minus(current) }
            }
            // With no chapters left, items are not rebuilt. The NoChaptersLeft event below covers
            // that case.
            if (!viewModel.chapters().isNullOrEmpty()) {
                viewModel.updateItems(viewModel.settings.chaptersOrder)
            }
            val selectedChapterId = viewModel.currentChapterId()
            // Nothing more happens unless the deleted entry is the one open now. When a branch was
            // passed, its id is compared instead of the chapter's.
            if (selectedChapterId != (branch?.id ?: chapter.id)) return
            val updateChapters = viewModel.chapters()
            if (updateChapters.isNullOrEmpty()) {
                viewModel.events.trySend(NoChaptersLeft)
            } else {
                // After a removal, the same index holds the following chapter. Past the end it
                // falls back to the last one. For example, with 5 chapters, deleting index 4
                // leaves 4, getOrNull(4) is null, and index 3 opens. If only a branch was removed,
                // the index still points at the same chapter.
                val nextChapter = viewModel.chapters()!!.getOrNull(index)
                    ?: viewModel.chapters()!!.last()
                viewModel.openChapter(
                    nextChapter,
                    branch,
                    false
                )
            }
        } else {
            // Online: keep the entries, only mark them as no longer stored locally
            if (branch != null && current.hasBranches()) {
                val position = current.branches
                    ?.indexOfFirst { it.branchId == branch.branchId }
                    ?.takeIf { it != -1 }
                if (position != null) {
                    val list = current.branches!!
                    // The branch is replaced with a copy marked as not local, and its position is
                    // kept.
                    val updatedBranch = Branch.withoutLocal(current.branches!![position])
                    if (list is ArrayList) {
                        list[position] = updatedBranch
                    }
                }
            }
            viewModel.chapterStore.chapters.update { value ->
                val list = value!!
                val updatedChapter = Chapter.withoutLocal(current)
                if (list is ArrayList) {
                    list[index] = updatedChapter
                }
                ArrayList(list)
            }
            // Items are rebuilt explicitly after the store update.
            viewModel.updateItems(viewModel.settings.chaptersOrder)
        }
