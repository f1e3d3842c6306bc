// Members and statements of app.reader.download.ChaptersFragment (in the build) that wait, moved
// word for word; this file stays out of the build. They go back when what they use is in:
// - setupMultiSelect's wiring of androidx recyclerview-selection (its builder, touch, gesture, band and
//   auto-scroll helpers under short names y0.*, j3, d7, e6, e8, c1, o0, v9, v_2, D_2, with
//   ChapterTouchResolver), which no served package holds: the selection mode runs on the stand-in
//   SelectionTracker (stubs/), which the rows' checkboxes and the select-all button fill;
// - onViewInflated: DownloadManager has no downloads(slug) or queue(slug), ChapterAdapter no
//   updateDownloads/updateQueue;
// - the list decorations SeparatorDecoration and NestedScrollTouchListener, which exist nowhere;
// - startDownload, onDownloadChapters (which no caller names; the row's download button runs
//   onDownloadClick, back in the class): MangaDetailViewModel has no downloadJob, launchJob,
//   downloadChapter or downloadChapters, nor launchWithLoading with these arguments;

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


    // setupMultiSelect's wiring of recyclerview-selection (ChaptersFragment builds the stand-in
    // tracker over ChapterSelectionProvider in its place):
    private fun setupMultiSelect(binding: ActionPanelBinding) = with(binding) {
        val builder = y0.x_2(
            recyclerView,
            j3.f(branchAdapter),
            ChapterTouchResolver(recyclerView, false),
            d7.a_2(25),
        )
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

        // (the rest of setupMultiSelect, from selectionTracker = tracker on, is back in ChaptersFragment)
    }


    // onDownloadClick's first statement (media.checkMedia, in no class: the compiler's null check of
    // the page's media, which the view model's start already requires); the rest is back in the class:
        viewModel.media.checkMedia()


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



