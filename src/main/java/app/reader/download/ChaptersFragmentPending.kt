// Members and statements of app.reader.download.ChaptersFragment (in the build) that wait, moved
// word for word; this file stays out of the build. They go back when what they use is in:
// - the selection mode (selectionTracker, setupMultiSelect, setSelectionMode, getFilteredItems):
//   androidx recyclerview-selection's internals under short names (y0.*, j3, d7, e6, e8, c1, o0, v9,
//   v_2, D_2), which no served package holds, the chapter rows (ChapterViewHolder, ChapterViewHolder2,
//   out) that observe it, SelectionStateObserver, and Chapter.isLocked, which exist nowhere;
// - onViewInflated: DownloadManager has no downloads(slug) or queue(slug), ChapterAdapter no
//   updateDownloads/updateQueue;
// - the list decorations SeparatorDecoration and NestedScrollTouchListener, which exist nowhere;
// - onDownloadClick and startDownload, onDownloadChapters: SourceRules, StoragePermissions exist
//   nowhere, DispatchRunnable's case 15 waits in DispatchRunnablePending.kt, and MangaDetailViewModel
//   has no isAuthorized, downloadJob, launchJob, downloadChapter or downloadChapters;
// - onUserClick: ProfileScreenFactory exists nowhere.
// The overrides onDownloadClick, onCancelDownload (which no version of the fragment
// has) and onUserClick throw IllegalStateException meanwhile.

    // in the class body, before the adapters:
    var selectionTracker: y0.d_2? = null

    override fun onViewInflated(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) {
        val slug = viewModel.media.slug
        val downloadManager = viewModel.downloadManager

        val downloads = downloadManager.downloads(slug)
        // Both collectors run in the fragment's lifecycleScope and push each emission straight
        // into branchAdapter.
        lifecycleScope.launch {
            downloads.collect { branchAdapter.updateDownloads(it) }
        }
        val queue = downloadManager.queue(slug)
        lifecycleScope.launch {
            queue.collect { branchAdapter.updateQueue(it) }
        }
    }


    // in onViewCreated, the chapters list's and the branch chips' set-up:
                addItemDecoration(SeparatorDecoration(requireContext()))
                addOnItemTouchListener(NestedScrollTouchListener(true))

            if (viewModel.hasLocalVersion()) {
                setupMultiSelect(this)
            }


    /**
     * Runs only when a local version exists. Outside it, selectionTracker stays null and the
     * options button stays hidden.
     */
    private fun setupMultiSelect(binding: ActionPanelBinding) = with(binding) {
        val builder = y0.x_2(
            recyclerView,
            j3.f(branchAdapter),
            ChapterTouchResolver(recyclerView, false),
            d7.a_2(25),
        )
        val predicate = ChapterSelectionProvider(branchAdapter)
        builder.f_2 = predicate

        // Builds the selection tracker and wires its touch, gesture and reset handling.
        val keyProvider = builder.h
        val tracker = y0.d_2(builder.d, keyProvider, predicate, builder.e)
        val trackedView = builder.a
        val trackedAdapter = builder.b
        y0.h(tracker, keyProvider, trackedAdapter, D_2(trackedView, 2))
        trackedAdapter.registerAdapterDataObserver(tracker.f_2)

        val autoScroller = y0.A_2(ChapterTouchResolver(trackedView, false))
        val gestureRouter = y0.i_2()
        val gestureDetector = GestureDetector(builder.c, gestureRouter)
        val gestureHelper = y0.j_2(tracker, builder.f_2, ChapterTouchResolver(trackedView), autoScroller, builder.g)
        val eventRouter = y0.e_2()
        val gestureDetectorListener = y0.e_2(2, gestureDetector)
        val disallowInterceptRouter = y0.e_2()
        val disallowInterceptFilter = y0.g_2()
        val disallowInterceptListener = y0.e_2(0, disallowInterceptFilter)
        disallowInterceptRouter.g(1, disallowInterceptListener)
        trackedView.addOnItemTouchListener(eventRouter)
        trackedView.addOnItemTouchListener(gestureDetectorListener)
        trackedView.addOnItemTouchListener(disallowInterceptRouter)

        val resetManager = v_2(19)
        val resetObserver = resetManager.e as y0.t_2?
        require(resetObserver != null)
        tracker.b.add(resetObserver)
        eventRouter.g(0, resetManager.d as y0.s_2)
        resetManager.c(tracker)
        resetManager.c(builder.g.d as y0.r_2)
        resetManager.c(gestureHelper)
        resetManager.c(gestureDetectorListener)
        resetManager.c(eventRouter)
        resetManager.c(disallowInterceptRouter)
        resetManager.c(disallowInterceptFilter)
        resetManager.c(disallowInterceptListener)

        // Defaults fill only the slots the builder left null.
        builder.l = builder.l ?: d7.a_2(24)
        builder.k = builder.k ?: e6.c_2(24)
        builder.m = builder.m ?: e8.a_2(24)

        val touchInputHandler = y0.z_2(
            tracker,
            builder.h,
            builder.i,
            builder.f_2,
            c1.a_2(19, gestureHelper),
            builder.l,
            builder.k,
            builder.j,
            o0.w_2(3, builder),
            c1.a_2(20, disallowInterceptFilter),
        )
        // Each tool type in builder.p gets the touch handler, and each one in builder.q below gets
        // the mouse handler.
        for (toolType in builder.p) {
            gestureRouter.b.w(toolType, touchInputHandler)
            eventRouter.g(toolType, gestureHelper)
        }
        val mouseInputHandler = y0.p_2(tracker, builder.h, builder.i, builder.m, builder.k, builder.j)
        for (toolType in builder.q) {
            gestureRouter.b.w(toolType, mouseInputHandler)
        }

        val bandHelper = y0.b_2(
            y0.c_2(trackedView, builder.o, builder.h, builder.f_2),
            autoScroller,
            builder.h,
            tracker,
            builder.n,
            builder.j,
            builder.g,
        )
        resetManager.c(bandHelper)
        eventRouter.g(3, v9.c_2(builder.i, builder.l, bandHelper))

        // Assigned before setSelectionMode runs below, because that call dereferences
        // selectionTracker with `!!`.
        selectionTracker = tracker
        tracker.b.add(SelectionStateObserver(this@ChaptersFragment, binding))

        branchAdapter.selectionTracker = selectionTracker

        a_2.a(buttonDelete, 0.96f, 0f, false, 6)
        a_2.a(buttonSelectAll, 0.96f, 0f, false, 6)

        // Alpha 20 of 255 gives a tint at about 8% opacity.
        buttonDelete.backgroundTintList = ColorStateList.valueOf(
            ThemeColors.resolveColor(
                requireContext(),
                2130969727,
            )
        ).withAlpha(20)

        buttonSelectAll.setOnClickListener { branchAdapter.selectAll() }
        buttonDelete.setOnClickListener { viewModel.deleteSelectedChapters() }

        // Restores the mode the adapter already holds, so the buttons match it when the view is
        // rebuilt.
        setSelectionMode(branchAdapter.selectionMode)

        buttonOptions.setOnClickListener { setSelectionMode(true) }

        buttonCancel.setOnClickListener { setSelectionMode(false) }
    }


    override fun onDownloadClick(branch: Branch?, chapter: Chapter) {
        viewModel.media.checkMedia()
        // `&&` binds tighter than `||`, so this reads as (not authorized and state is AUTHORIZED)
        // or (not logged in and special source). Either pair posts UnitEvent and skips the
        // permission request.
        if (!viewModel.isAuthorized() && viewModel.isState(AccessState.AUTHORIZED) ||
            !viewModel.authManager.isLoggedIn() && SourceRules.isSpecialSource(viewModel.media.site)
        ) {
            viewModel.events.post(UnitEvent)
            return
        }
        StoragePermissions.request(
            requireActivity(),
            permissionObserver,
            DispatchRunnable(this, chapter, branch, 15),
        )
    }


    fun setSelectionMode(m: Boolean) = with(binding) {
        branchAdapter.selectionMode = m
        // The `!!` throws unless setupMultiSelect has already set selectionTracker, so call this
        // only after multi-select is wired up.
        selectionObservers.forEach { it.onSelectionModeChanged(selectionTracker!!, m) }
        buttonDelete.apply {
            // Leaving selection mode resets the delete button to disabled at half opacity and
            // calls c() on the tracker.
            if (!m) {
                text = getString(2131951886)
                isEnabled = false
                alpha = 0.5f
                selectionTracker?.c()
            }
        }
        // Selection controls show only in selection mode, while options and sort show only outside
        // it.
        setVisibleAnimated(buttonSelectAll, m)
        setVisibleAnimated(buttonDelete, m)
        setVisibleAnimated(buttonCancel, m)
        setVisibleAnimated(buttonOptions, !m)
        setVisibleAnimated(buttonSort, !m)
    }

    override fun startDownload(branch: Branch?, chapter: Chapter) {
        val vm = viewModel
        val job = vm.downloadJob
        // Only one download job runs at a time. Calls while a job is still active are ignored.
        if (job == null || !job.isActive) {
            vm.downloadJob = vm.launchJob { vm.downloadChapter(chapter, branch) }
        }
    }


    override fun onDownloadChapters(
        branch: Branch,
        loading: MutableLiveData<Boolean>,
        chapters: BoundLambda,
    ) {
        val vm = viewModel
        vm.launchWithLoading(loading, Dispatchers.Default) {
            vm.downloadChapters(branch, chapters)
        }
    }


    override fun onUserClick(user: LibUser) {
        val navigator = FragmentExtensions.navigator(requireParentFragment())
        navigator.e(
            CommentFormRequest(
                "profile_${user.id}",
                ProfileScreenFactory(user, 2),
                false,
            )
        )
    }


    /**
     * BranchItem entries are kept. BranchItem2 entries are kept unless their chapter is locked,
     * and a null chapter counts as not locked. Every other type is dropped. Returns null when the
     * adapter has no list.
     */
    fun getFilteredItems(): ArrayList<ListItem>? {
        return branchAdapter.k.f?.filter {
            when (it) {
                is BranchItem2 -> it.chapter?.isLocked() != true
                is BranchItem -> true
                else -> false
            }
        }?.let { ArrayList(it) }
    }

