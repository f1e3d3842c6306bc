// Parts of ru/zenvavo/ui/reader/ReaderActivity.kt (in the build) moved out word for word: what they use is in no file
// or out (see the README's line for this file); each goes back where its note says when it compiles.
// What they name and no file tells: ReaderTaskJob (ChapterInitContinuation,
// out), the media state's collector, LongClickHandler kind 1 (pending: ChapterInfoFragment), ReaderActions kind 1,
// handlers.ActivityCallback's kind 6, and the view model members taskJob, launch and mediaRepository.observe.
// Back in ReaderActivity: the network state's collector (ReaderStateCollector3 with ReaderUiEmitter's mode 2 on
// AppUpdateChecker.networkState), ActivityTask 14 (UiActionRunnable 14), the loading observer (setLoading) and
// ActivityCallbacks 3 (commentsCallback, TaggedWrapper's reader role).
// Back in ReaderActivity, Session is the reader's intent (app.reader.intent.ReaderIntentBuilder), updateTitle is
// syncProgress, settings.preferences is flowPreferences.preferenceStore; openReader is back, its
// SourceUtils.requiresAuth is SourceLookup.isSpecialSource and its settings.shouldWarn and d_2.e0 the main screen's
// age warning (flowPreferences.needsWarning, D1_2.O); reloadChapter is back with ReloadChapterJob (a chapter's like); activityCallbacks is
// back as commentsCallback (app.compat.TaggedWrapper's reader role).

// --- member

    // Starts the task only when the previous one is no longer running
    fun launchSingleTask(onComplete: (() -> Unit)?) {
        val viewModel = this.viewModel
        val job = viewModel.taskJob
        if (job == null || !job.isActive) {
            // A completed or cancelled job is not active, so it is replaced. The stored job is
            // what the next call checks.
            viewModel.taskJob = viewModel.launch(Dispatchers.IO, block = ReaderTaskJob(viewModel, onComplete))
        }
    }

// --- onCreate, after setHomeAsUpIndicator
                            val slug = this.viewModel.media.slug
                            val mediaFlow = this.viewModel.mediaRepository.observe(slug)
                            lifecycleScope.launch(block = MediaStateCollector(this, mediaFlow, this))

// --- onCreate, after the subtitle
                            readerAppBar.infoView.setOnLongClickListener(LongClickHandler(1, this))

// --- onCreate, before its return
                            chapterFooterView.onShow = ActivityCallback(this, 6, infoBinding)
                            chapterFooterView.onHide = ReaderActions(this, 1)
