// Parts of ru/zenvavo/ui/reader/ReaderActivity.kt (in the build) moved out word for word: what they use is in no file
// or out (see the README's line for this file); each goes back where its note says when it compiles.
// Types they name that exist nowhere: ReaderCallbacks, reading.ReaderLauncher and app.util3.Session (out), media.MediaCache,
// SourceUtils.requiresAuth, d_2.e0, handlers.ActivityCallback, callbacks.ActivityCallbacks, common.ActivityTask,
// ReaderTaskJob, ReloadChapterJob, the collectors (MediaState, ReaderMode, UseLocal, AppState),
// LongClickHandler kind 1 (pending), ReaderClickListener kinds 0, 2, 7 (their screens are out), ReaderActions kind 1,
// and the view model members settings (shouldWarn, readerModePreference), session, taskJob, launch, load,
// updateTitle, mediaRepository.observe and appManager.state; Glide's short-named y().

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

// --- member

    /**
     * super.finish() skips the overridden finish(), so the result set here is not replaced. The
     * session reset matches the one in onDestroy. skipCleanup stops onDestroy from running it a
     * second time.
     */
    fun closeReaderFlow() {
        val intent = this.viewModel.buildResultIntent(this.intent) ?: Intent()
        intent.action = "ru.zenvavo.Reader.Action"
        intent.putExtra("preview", this.viewModel.media)
        this.setResult(-1, intent)
        val viewModel = this.viewModel
        viewModel.updateTitle()
        val session = viewModel.session
        session.media = null
        session.pages = null
        session.branch = null
        session.chapter = null
        session.team = null
        session.mediaId = -1L
        session.isLoaded.set(false)
        session.chapterId = -1L
        session.previousChapter = null
        session.lastPage = null
        session.nextChapter = null
        viewModel.pageLoader.clear()
        this.skipCleanup = true
        super.finish()
    }

// --- member

    /**
     * Same teardown as closeReaderFlow, but the result carries the session's reader intent instead
     * of the media preview.
     */
    fun finishWithReaderIntent(result: Session) {
        val intent = this.viewModel.buildResultIntent(this.intent) ?: Intent()
        intent.action = "ru.zenvavo.Reader.Action"
        intent.putExtra("readerIntent", result.intent)
        this.setResult(-1, intent)
        val viewModel = this.viewModel
        viewModel.updateTitle()
        val session = viewModel.session
        session.media = null
        session.pages = null
        session.branch = null
        session.chapter = null
        session.team = null
        session.mediaId = -1L
        session.isLoaded.set(false)
        session.chapterId = -1L
        session.previousChapter = null
        session.lastPage = null
        session.nextChapter = null
        viewModel.pageLoader.clear()
        this.skipCleanup = true
        super.finish()
    }

// --- onCreate, after setHomeAsUpIndicator
                            val slug = this.viewModel.media.slug
                            val mediaFlow = this.viewModel.mediaRepository.observe(slug)
                            lifecycleScope.launch(block = MediaStateCollector(this, mediaFlow, this))
                            val readerModeFlow = this.viewModel.settings.readerModePreference().asFlow()
                            lifecycleScope.launch(block = ReaderModeCollector(this, readerModeFlow, this))
                            val useLocalPref = this.viewModel.flowPreferences.preferenceStore.getBoolean("reader_use_local", true)
                            val useLocal = useLocalPref.get()
                            val useLocalFlow = useLocalPref.asFlow()
                            lifecycleScope.launch(block = UseLocalCollector(this, useLocalFlow, useLocal, this))

// --- onCreate, after the uiState observer
                            this.viewModel.loadingState.observe(this, ::setLoading)
                            val appState = this.viewModel.appManager.state
                            val appStateFlow = appState.asStateFlow()
                            lifecycleScope.launch(block = AppStateCollector(this, appStateFlow, appState.value, this))
                            // Posted, so it runs on the UI thread after onCreate returns.
                            this.getBindingOrThrow().root.post(ActivityTask(14, this))

// --- onCreate, after the subtitle
                            readerAppBar.infoView.setOnLongClickListener(LongClickHandler(1, this))

// --- onCreate
                            readerAppBar.infoView.setOnClickListener(ReaderClickListener(this, 0))

// --- onCreate, after the report button's listener
                            readerAppBar.optionsButton.setOnClickListener(ReaderClickListener(this, 2))

// --- onCreate, after the comments button's listener
                            chapterFooterView.textViewPage.setOnClickListener(ReaderClickListener(this, 7))

// --- onCreate, before its return
                            chapterFooterView.onShow = ActivityCallback(this, 6, infoBinding)
                            chapterFooterView.onHide = ReaderActions(this, 1)
                            // A drawable resource, so nothing is written to Glide's disk cache.
                            Glide.with(this)
                                .load(2131231155)
                                .y()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(infoBinding.imageView)

// --- onDestroy, first statement
        if (!this.skipCleanup) {
            val viewModel = this.viewModel
            viewModel.updateTitle()
            val session = viewModel.session
            session.media = null
            session.pages = null
            session.branch = null
            session.chapter = null
            session.team = null
            session.mediaId = -1L
            session.isLoaded.set(false)
            session.chapterId = -1L
            session.previousChapter = null
            session.lastPage = null
            session.nextChapter = null
            viewModel.pageLoader.clear()
        }

// --- onPostCreate, after super
        if (this.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        this.viewModel.load()
