// Parts of ru/zenvavo/ui/reader/ReaderActivity.kt (in the build) moved out word for word: what they use is in no file
// or out (see the README's line for this file); each goes back where its note says when it compiles.
// Types they name that exist nowhere: ReaderCallbacks, reading.ReaderLauncher, media.MediaCache,
// SourceUtils.requiresAuth, d_2.e0, handlers.ActivityCallback, callbacks.ActivityCallbacks, common.ActivityTask,
// ReaderTaskJob (ChapterInitContinuation, out), ReloadChapterJob, the collectors of the media and app states,
// LongClickHandler kind 1 (pending), ReaderClickListener kind 2 (its menu is out), ReaderActions kind 1,
// and the view model members settings.shouldWarn, taskJob, launch, mediaRepository.observe and appManager.state.
// Back in ReaderActivity, Session is the reader's intent (app.reader.intent.ReaderIntentBuilder), updateTitle is
// syncProgress, settings.preferences is flowPreferences.preferenceStore.

// --- member
    val activityCallbacks = ActivityCallbacks(3, this)

// --- openReader (ReaderLauncher's member; the class header named ReaderLauncher and ReaderCallbacks too)

    /**
     * A logged-out user on a source that needs auth gets the dialog, and the media is not cached.
     * Otherwise the media is cached first, then the warning is shown unless session.skipCheck is
     * set. The callback receives the session.
     */
    override fun openReader(session: Session) {
        val isLoggedIn = this.viewModel.authManager.isLoggedIn()
        val media = session.media
        if (!isLoggedIn && SourceUtils.requiresAuth(media.sourceId)) {
            com.bumptech.glide.d_2.a0(this.supportFragmentManager, null)
            return
        }
        MediaCache.put(media)
        if (this.viewModel.settings.shouldWarn(media.sourceId) && !session.skipCheck) {
            com.bumptech.glide.d_2.e0(this, media.sourceId, this.viewModel.settings, ActivityCallback(this, 5, session))
        } else {
            this.finishWithReaderIntent(session)
        }
    }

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

// --- member

    /**
     * When logged out, nothing is launched and onFinished is never invoked.
     */
    fun reloadChapter(cacheKey: Long, loadingState: MutableLiveData<Boolean>?, onFinished: (() -> Unit)?) {
        val viewModel = this.viewModel
        if (viewModel.authManager.isLoggedIn()) {
            viewModel.launchWithLoading(loadingState, Dispatchers.Default, ReloadChapterJob(viewModel, cacheKey, onFinished))
        }
    }

// --- onCreate, after setHomeAsUpIndicator
                            val slug = this.viewModel.media.slug
                            val mediaFlow = this.viewModel.mediaRepository.observe(slug)
                            lifecycleScope.launch(block = MediaStateCollector(this, mediaFlow, this))

// --- onCreate, after the uiState observer
                            this.viewModel.loadingState.observe(this, ::setLoading)
                            val appState = this.viewModel.appManager.state
                            val appStateFlow = appState.asStateFlow()
                            lifecycleScope.launch(block = AppStateCollector(this, appStateFlow, appState.value, this))
                            // Posted, so it runs on the UI thread after onCreate returns.
                            this.getBindingOrThrow().root.post(ActivityTask(14, this))

// --- onCreate, after the subtitle
                            readerAppBar.infoView.setOnLongClickListener(LongClickHandler(1, this))

// --- onCreate, before its return
                            chapterFooterView.onShow = ActivityCallback(this, 6, infoBinding)
                            chapterFooterView.onHide = ReaderActions(this, 1)
