/*
 * Runs the reader screen. onCreate builds the layout binding by hand, connects the view model's
 * LiveData, preferences, network state and event channel to the app bar and bottom bar, and gives
 * each bar button a click listener. User actions reach the view model or go to the tab registry,
 * whose navigator is attached in onResumeFragments and removed in onPause. Loading starts in
 * onPostCreate, once the views and observers exist. Three exit paths return a RESULT_OK (-1)
 * intent and reset the view model's session, and skipCleanup keeps onDestroy from resetting it a
 * second time.
 */
package ru.zenvavo.ui.reader

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.checker.AppChecker
import api.SourceLookup
import handlers.ActivityCallback
import media.MediaCache
import reading.ReaderLauncher
import app.listing2.Identifiable
import auth.AuthListener
import com.google.android.material.imageview.ShapeableImageView
import app.fragment.PostFragmentFactory as Comments
import app.activity.PermissionRequester
import exceptions.AppException
import com.github.terrakok.cicerone.NavigatorHolder
import pages.PageSelectListener
import pages.ReaderPagesFragment
import com.fredporciuncula.flow.preferences.Preference
import app.dialog2.AuthDialogFragment as ReportDialogFragment
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.databinding.ActivityReaderBinding
import ru.zenvavo.ui.base.RecyclerViewOwner
import ru.zenvavo.ui.reader.widgets.ReaderAppBar
import ru.zenvavo.ui.reader.widgets.ReaderBottomBar
import screen.ValueListener as TabRequest
import app.ui.dispatch.CaseDispatcher as ScreenFactory
import tabs.TabsRegistry
import tabs.TabsRegistryOwner
import app.helpers.ThemeColors
import app.ui.reader.TypedIdKey
import app.reader2.ReaderBaseActivity as BaseActivity
import app.reader2.ReaderViewModel2 as ReaderViewModel
import app.compat.TaggedWrapper as ActivityCallbacks
import app.reader2.ReaderStateCollector3 as HidePageNumberCollector
import app.reader2.ReaderStartObserver as ReaderEventsCollector
import app.reader2.ReaderStateCollector3 as UseLocalCollector
import app.reader2.ReaderStateCollector3 as AppStateCollector
import app.activity.UiActionRunnable as ActivityTask
import app.reader.intent.ReaderIntentBuilder as Session
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The activity is its own window-insets listener, reader launcher, tab-registry owner, page-select
 * listener and auth listener, so other components call back into these overrides directly.
 */
class ReaderActivity : BaseActivity<ActivityReaderBinding>(), OnApplyWindowInsetsListener, ReaderLauncher,
    TabsRegistryOwner, PageSelectListener, AuthListener, Identifiable {

    /**
     * Scoped to this activity by viewModels(), so the instance survives configuration changes. It
     * holds the session, preferences, loaders and UI state that every method here reads.
     */
    val viewModel: ReaderViewModel by viewModels()
    /**
     * getEventChannel returns this registry, and showComments and openTeam push their screen
     * requests through it.
     */
    private val eventChannel = TabsRegistry(3)
    /**
     * The navigator on this holder is set only between onResumeFragments and onPause, so no
     * navigator is attached while the activity is paused.
     */
    private val eventRouter = this.eventChannel.navigatorHolder as NavigatorHolder
    /**
     * The navigator installed on eventRouter each time fragments resume.
     */
    private val fragmentCallbacks = ReaderNavigator(this)
    /**
     * Computed on first access only; getThemeKey reads it as a String.
     */
    private val sourceIdLazy: Lazy<Any?> = lazy(ReaderActions(this, 2))
    /**
     * Computed on first access only; getThemeResId reads it as a Number, so any other value type
     * throws ClassCastException.
     */
    private val pageCountLazy: Lazy<Any?> = lazy(ReaderActions(this, 0))
    /**
     * A loading flag owned by the activity, separate from the view model's loadingState that
     * drives setLoading. onCreate hands it to a helper together with the bookmark button.
     */
    val loadingState = MutableLiveData(false)
    /**
     * Read at the start of onCreate, so it must be assigned before then, or the lateinit access
     * throws.
     */
    lateinit var appChecker: AppChecker
    /**
     * Set to true by closeReaderFlow and finishWithReaderIntent after they have reset the session
     * themselves. onDestroy then skips its own reset and clears the flag.
     */
    private var skipCleanup = false
    /**
     * Created in onCreate and registered as a lifecycle observer of this activity.
     */
    var permissionRequest: PermissionRequester? = null
    /**
     * Set by toggleBars to true whenever the view model is not loading.
     */
    var barsAutoHide = false
    var resultCallback: ((Any?) -> Unit)? = null
    /** The page comment rows' callback (the pager's ChapterEndBlock). */
    val commentsCallback = ActivityCallbacks(3, this)

    /**
     * The preference's default is true. updateBars reads it on every call, so a changed setting
     * applies the next time the bars are shown.
     */
    fun getHidePageNumberPref(): Preference<Boolean> =
        this.viewModel.flowPreferences.preferenceStore.getBoolean("reader_hide_page_number", true)

    override fun getEventChannel(): TabsRegistry = this.eventChannel

    /**
     * Finds the current chapter by id. With no current chapter, or when it is first, the index is
     * -1 or 0 and nothing happens. With chapter ids [10, 11, 12] and current 12, the index is 2
     * and chapter 11 is selected. The list is read again, and getOrNull covers a list that has
     * shrunk in between.
     */
    fun openPreviousChapter() {
        val chapters = this.viewModel.getChapterList() ?: return
        val currentIndex = chapters.indexOfFirst {
            val current = this.viewModel.currentChapter
            current != null && it.id == current.id
        }
        if (currentIndex > 0) {
            val chapterList = this.viewModel.getChapterList()
            if (chapterList != null) {
                val previousChapter = chapterList.getOrNull(currentIndex - 1)
                if (previousChapter != null) {
                    this.viewModel.selectChapter(previousChapter, null, false)
                }
            }
        }
    }

    /**
     * No-op when there is no UI state or the page is already current. The view model's page
     * changes only after the primary fragment is a ReaderPagesFragment, a content id exists and
     * scrollToPage did not return -1, so a failed scroll leaves the shown page number as it was.
     */
    override fun jumpToPage(page: Int) {
        val state = this.viewModel.uiState.value ?: return
        if (state.currentPage == page) return
        val fragment = this.supportFragmentManager.primaryNavigationFragment
        val contentId = this.viewModel.getCurrentContentId()
        if (fragment is ReaderPagesFragment && contentId != null && fragment.scrollToPage(page, contentId) != -1) {
            this.viewModel.updateUiState(page)
        }
    }

    /**
     * The open chapter in the app bar's subtitle, and its page in the bottom bar, out of the
     * chapter's pages once they are loaded ("2 / 3"; "1" before).
     */
    fun setUiState(state: ReaderUIState?) {
        // Throws if the binding has not been created yet.
        val binding = this.getBindingOrThrow()
        val chapter = state?.chapter
        (binding.appBar.binding.subtitleText as TextView).text =
            chapter?.let { this.getString(ru.zenvavo.R.string.entity_number, it.volume, it.number) }
        // Counts only loaded page keys whose target belongs to the open chapter. With seven keys,
        // five from this chapter, and current page 4, the bottom bar shows "4 / 5". With no
        // matching keys it shows the bare page number.
        val total = this.viewModel.chapterLoader.pages.value?.count { (it as? TypedIdKey)?.target?.chapterId == chapter?.id } ?: 0
        binding.bottomBar.textViewPage.text = state?.let { if (total > 0) "${it.currentPage} / $total" else "${it.currentPage}" }
    }

    /** The loading view (the view model's loadingState) shows while a load runs. */
    fun setLoading(visible: Boolean) {
        // GONE also removes the view from layout, so it takes no space while hidden.
        this.getBindingOrThrow().imageViewLoading.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A user who is not logged in and opens a special source is handed to a helper with the
     * fragment manager, and nothing else runs. The media is cached before the age check. When a
     * warning is needed and the session does not skip the check, a helper receives the preferences
     * and a callback holding the session. Otherwise the activity finishes and hands the session
     * back at once.
     */
    override fun openReader(session: Session) {
        val isLoggedIn = this.viewModel.authManager.isLoggedIn()
        val media = session.media
        if (!isLoggedIn && SourceLookup.isSpecialSource(media.sourceId)) {
            com.bumptech.glide.d_2.a0(this.supportFragmentManager, null)
            return
        }
        MediaCache.put(media)
        if (this.viewModel.flowPreferences.needsWarning(media.ageRestriction) && !session.skipCheck) {
            com.google.android.gms.internal.measurement.D1_2.O(this, media.ageRestriction, this.viewModel.flowPreferences, ActivityCallback(this, 5, session))
        } else {
            this.finishWithReaderIntent(session)
        }
    }

    /**
     * contentId is force-unwrapped, so calling this before a chapter's content id is known throws
     * NullPointerException. A missing reply id becomes 1. The final flag is true only when
     * closeComments is at least 3. The request goes to the tab registry under the key "comments".
     */
    fun showComments(replyCommentId: Int?, startCommentId: Long?) {
        val sourceId = this.viewModel.media.sourceId
        val contentId = this.viewModel.getCurrentContentId()
        val closeComments = this.viewModel.closeComments
        val comments = Comments(
            sourceId,
            "chapter",
            contentId!!,
            startCommentId,
            replyCommentId ?: 1,
            closeComments != null && closeComments.toInt() >= 3
        )
        val request = TabRequest("comments", comments, false)
        this.eventChannel.navigateTo(request)
    }

    /**
     * The target id and fixed type, model and label strings travel as fragment arguments. The
     * dialog is shown under the tag "ReportDialog".
     */
    fun showReportDialog(contentId: Long) {
        val args = Bundle().apply {
            putLong("targetId", contentId)
            putString("type", "reader-manga")
            putString("model", "chapters")
            putString("reportableType", "chapter")
            putString("currentLabel", "chapter_missing-images")
        }
        val dialog = ReportDialogFragment()
        dialog.arguments = args
        dialog.show(this.supportFragmentManager, "ReportDialog")
    }

    /**
     * Does nothing for a user who is not logged in, and onFinished is then never invoked.
     * Otherwise the reload job runs on Dispatchers.Default through launchWithLoading, which
     * receives the optional loadingState to toggle.
     */
    fun reloadChapter(cacheKey: Long, loadingState: MutableLiveData<Boolean>?, onFinished: (() -> Unit)?) {
        val viewModel = this.viewModel
        if (viewModel.authManager.isLoggedIn()) {
            viewModel.launchWithLoading(loadingState, Dispatchers.Default, ReloadChapterJob(viewModel, cacheKey, onFinished))
        }
    }

    fun openTeam(team: Team) {
        // Each team gets its own screen key, for example team 42 becomes "team_42".
        val request = TabRequest("team_" + team.id, ScreenFactory(team, 18, null), false)
        this.eventChannel.navigateTo(request)
    }

    /**
     * Calls super.finish() directly, skipping this class's finish override, so the auth action
     * intent is not replaced by the view model's result intent.
     */
    override fun finishWithAuthResult() {
        val intent = Intent().apply {
            action = "ru.zenvavo.OpenAuth.Action"
        }
        this.setResult(-1, intent)
        super.finish()
    }

    /**
     * The result is set only when the view model builds an intent; otherwise any result set
     * earlier stays as it was.
     */
    override fun finish() {
        val intent = this.viewModel.buildResultIntent(this.intent)
        if (intent != null) {
            this.setResult(-1, intent)
        }
        super.finish()
    }

    /**
     * Returns the media as "preview" with the reader action. Progress is synced before the reset,
     * while the session still holds its media and chapter.
     */
    fun closeReaderFlow() {
        val intent = this.viewModel.buildResultIntent(this.intent) ?: Intent()
        intent.action = "ru.zenvavo.Reader.Action"
        intent.putExtra("preview", this.viewModel.media)
        this.setResult(-1, intent)
        val viewModel = this.viewModel
        viewModel.syncProgress()
        val session = viewModel.session
        // The reset nulls every reference, marks both ids as -1, clears the loaded flag and
        // empties the page loader. onDestroy repeats the same sequence, so the two must be kept in
        // step.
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
        // Set before finishing so that onDestroy does not run the reset a second time.
        this.skipCleanup = true
        super.finish()
    }

    /**
     * Matches closeReaderFlow, except that the result carries the session's intent under
     * "readerIntent" and no preview.
     */
    fun finishWithReaderIntent(result: Session) {
        val intent = this.viewModel.buildResultIntent(this.intent) ?: Intent()
        intent.action = "ru.zenvavo.Reader.Action"
        intent.putExtra("readerIntent", result.intent)
        this.setResult(-1, intent)
        val viewModel = this.viewModel
        viewModel.syncProgress()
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

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attached here rather than in onResume, so navigation commands run only after the
        // fragments have been resumed.
        this.eventRouter.setNavigator(this.fragmentCallbacks)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.appChecker.isValid
        if (1 == 0) {
            throw AppException(7)
        }
        // The binding is built by hand: each required view is looked up in turn, and missingId
        // always holds the id being checked. If the bottom bar is absent, for example, the
        // exception below names the bottom bar's id.
        val topLevelViews = this.layoutInflater.inflate(2131558433, null, false)
        var missingId = 2131361889
        val appBar = androidx.viewbinding.ViewBindings.findChildViewById<ReaderAppBar>(topLevelViews, missingId)
        if (appBar != null) {
            missingId = 2131361919
            val bottomBar = androidx.viewbinding.ViewBindings.findChildViewById<ReaderBottomBar>(topLevelViews, missingId)
            if (bottomBar != null) {
                missingId = 2131362252
                val primaryContainer = androidx.viewbinding.ViewBindings.findChildViewById<FragmentContainerView>(topLevelViews, missingId)
                if (primaryContainer != null) {
                    missingId = 2131362253
                    val secondaryContainer = androidx.viewbinding.ViewBindings.findChildViewById<FragmentContainerView>(topLevelViews, missingId)
                    if (secondaryContainer != null) {
                        missingId = 2131362333
                        val coverImageView = androidx.viewbinding.ViewBindings.findChildViewById<ShapeableImageView>(topLevelViews, missingId)
                        if (coverImageView != null) {
                            this.bindContentView(
                                ActivityReaderBinding(
                                    topLevelViews as ConstraintLayout,
                                    appBar,
                                    bottomBar,
                                    primaryContainer,
                                    secondaryContainer,
                                    coverImageView
                                )
                            )
                            val binding = this.getBindingOrThrow()
                            // Routes system-bar insets to onApplyWindowInsets.
                            ViewCompat.setOnApplyWindowInsetsListener(binding.root, this)
                            this.showSystemBars()
                            val requester = PermissionRequester(this.activityResultRegistry, this, "storage_permissions_denied")
                            this.permissionRequest = requester
                            // Registered with the activity's result registry and added as an
                            // observer during onCreate, so it receives lifecycle events from the
                            // start.
                            this.lifecycle.addObserver(requester)
                            this.supportActionBar?.hide()
                            // The app bar's root view replaces the default action bar, which is
                            // hidden first.
                            this.setSupportActionBar(this.getBindingOrThrow().appBar.getRoot())
                            val actionBar = this.supportActionBar
                            if (actionBar != null) {
                                actionBar.setDisplayHomeAsUpEnabled(true)
                            }
                            val actionBar2 = this.supportActionBar
                            if (actionBar2 != null) {
                                // The up arrow is tinted with a color resolved from the current
                                // theme before it is installed.
                                val arrowIcon = ContextCompat.getDrawable(this, 2131231077)
                                if (arrowIcon != null) {
                                    arrowIcon.setTint(ThemeColors.resolveColor(this, 2130969959))
                                }
                                actionBar2.setHomeAsUpIndicator(arrowIcon)
                            }
                            val readerModeFlow = this.viewModel.flowPreferences.readerMode.asFlow()
                            // All collectors launch in lifecycleScope and are cancelled when the
                            // activity is destroyed.
                            lifecycleScope.launch(block = ReaderModeCollector(this, readerModeFlow, this))
                            val useLocalPref = this.viewModel.flowPreferences.preferenceStore.getBoolean("reader_use_local", true)
                            val useLocal = useLocalPref.get()
                            val useLocalFlow = useLocalPref.asFlow()
                            // This and the two collectors below are the same class with different
                            // arguments. Each is seeded with the value read now, wrapped in a Ref,
                            // alongside its flow.
                            lifecycleScope.launch(block = UseLocalCollector(this, useLocalFlow, Ref.ObjectRef<Any?>().also { it.element = useLocal }, this, 1))
                            val hidePagePref = this.getHidePageNumberPref()
                            val hidePage = hidePagePref.get()
                            val hidePageFlow = hidePagePref.asFlow()
                            lifecycleScope.launch(block = HidePageNumberCollector(this, hidePageFlow, Ref.ObjectRef<Any?>().also { it.element = hidePage }, this))
                            // Both LiveData observers are bound to this activity's lifecycle, so
                            // updates stop when it is destroyed.
                            this.viewModel.uiState.observe(this, ::setUiState)
                            this.viewModel.loadingState.observe(this, ::setLoading)
                            val appState = this.viewModel.appManager.networkState
                            val appStateFlow = appState.asStateFlow()
                            lifecycleScope.launch(block = AppStateCollector(this, appStateFlow, Ref.ObjectRef<Any?>().also { it.element = appState.value }, this, 2))
                            // Posted to the root view, so the task runs on the main thread after
                            // onCreate returns.
                            this.getBindingOrThrow().root.post(ActivityTask(14, this))
                            // receiveAsFlow hands each channel event to a single collector, so
                            // every event is handled once.
                            val eventsFlow = this.viewModel.events.receiveAsFlow()
                            lifecycleScope.launch(block = ReaderEventsCollector(this, eventsFlow, this))
                            val infoBinding = this.getBindingOrThrow()
                            val chapterTitle = this.viewModel.media.name
                            val readerAppBar = infoBinding.appBar
                            val appBarBinding = readerAppBar.binding
                            (appBarBinding.titleText as TextView).text = chapterTitle
                            (appBarBinding.subtitleText as TextView).text = null
                            // One listener class serves all eight buttons; the index from 0 to 7
                            // selects the action.
                            readerAppBar.getInfoView().setOnClickListener(ReaderClickListener(this, 0))
                            readerAppBar.getReportButton().setOnClickListener(ReaderClickListener(this, 1))
                            readerAppBar.getOptionsButton().setOnClickListener(ReaderClickListener(this, 2))
                            val chapterFooterView = infoBinding.bottomBar
                            val isLoggedIn = this.viewModel.authManager.isLoggedIn()
                            val isLocal = this.viewModel.isLocal
                            // 8 is View.GONE and 0 is View.VISIBLE, so bookmarks show only for a
                            // logged-in user reading non-local content.
                            val visibility = if (!isLoggedIn || isLocal) 8 else 0
                            chapterFooterView.bookmarkButton.visibility = visibility
                            android.support.v4.media.session.a_2.L(chapterFooterView.bookmarkButton, this.loadingState, this, 0.5f)
                            chapterFooterView.chaptersButton.setOnClickListener(ReaderClickListener(this, 3))
                            chapterFooterView.bookmarkButton.setOnClickListener(ReaderClickListener(this, 4))
                            chapterFooterView.settingsButton.setOnClickListener(ReaderClickListener(this, 5))
                            chapterFooterView.commentsButton.setOnClickListener(ReaderClickListener(this, 6))
                            chapterFooterView.textViewPage.setOnClickListener(ReaderClickListener(this, 7))
                            // DiskCacheStrategy.NONE keeps Glide from writing this drawable
                            // resource to its disk cache.
                            Glide.with(this)
                                .load(2131231155)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(infoBinding.imageView)
                            return
                        }
                    }
                }
            }
        }
        // Reached only when one of the five lookups returned null.
        throw NullPointerException("Missing required view with ID: ".plus(topLevelViews.resources.getResourceName(missingId)))
    }

    override fun onPause() {
        // Removing the navigator first stops screen changes while paused. Progress and bookmark
        // progress are saved on every pause.
        this.eventRouter.removeNavigator()
        this.viewModel.syncProgress()
        this.viewModel.updateBookmarkProgress()
        super.onPause()
    }

    override fun onDestroy() {
        // Skipped when a finish path has already reset the session; the flag is then cleared.
        if (!this.skipCleanup) {
            val viewModel = this.viewModel
            viewModel.syncProgress()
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
        this.skipCleanup = false
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 24 and 25 are the volume up and down keys, and they turn pages only when the
        // "reader_volume_buttons" preference (default false) is on. Otherwise they fall through to
        // super, so the volume still changes. When the preference is on, the key is consumed even
        // if no pages fragment is in front.
        when (keyCode) {
            24 -> {
                val enabled = this.viewModel.flowPreferences.preferenceStore.getBoolean("reader_volume_buttons", false).get()
                if (enabled) {
                    val fragment = this.supportFragmentManager.primaryNavigationFragment
                    if (fragment is ReaderPagesFragment) {
                        fragment.previousPage()
                    }
                    return true
                }
            }
            25 -> {
                val enabled = this.viewModel.flowPreferences.preferenceStore.getBoolean("reader_volume_buttons", false).get()
                if (enabled) {
                    val fragment = this.supportFragmentManager.primaryNavigationFragment
                    if (fragment is ReaderPagesFragment) {
                        fragment.nextPage()
                    }
                    return true
                }
            }
            // 92 and 93 are page up and page down. They are always consumed, whatever fragment is
            // shown.
            92 -> {
                val fragment = this.supportFragmentManager.primaryNavigationFragment
                if (fragment is ReaderPagesFragment) {
                    fragment.previousPage()
                }
                return true
            }
            93 -> {
                val fragment = this.supportFragmentManager.primaryNavigationFragment
                if (fragment is ReaderPagesFragment) {
                    fragment.nextPage()
                }
                return true
            }
        }
        // Unhandled keys return whatever super decides.
        if (!super.onKeyDown(keyCode, event)) {
            return false
        }
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Guards against starting a load on an activity that is already destroyed.
        if (this.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        // Runs after onCreate, so the observers and collectors wired there are ready for the first
        // results.
        this.viewModel.load()
    }

    override fun onResume() {
        super.onResume()
        // While the app bar is hidden, the system bars are hidden again each time the activity
        // resumes.
        val appBarVisible = this.getBindingOrThrow().appBar.visibility == 0
        if (!appBarVisible) {
            this.hideSystemBars()
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view model writes its state after the framework's own state.
        this.viewModel.saveState(outState)
    }

    override fun getThemeResId(): Int = (this.pageCountLazy.value as Number).toInt()

    override fun usesCustomTheme(): Boolean {
        val enabled = this.viewModel.flowPreferences.preferenceStore.getBoolean("black_theme", false).get()
        return enabled
    }

    /**
     * first throws NoSuchElementException when no source type's apiSlug matches the media's source
     * id.
     */
    override fun getSourceType(): SourceType = SourceType.values().first { it.apiSlug == this.viewModel.media.sourceId }

    override fun getThemeKey(): String = this.sourceIdLazy.value as String

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Uses insets that ignore visibility, so hiding the system bars does not shift the layout.
        val systemBars = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        val rootView = this.getBindingOrThrow().root
        // The cast requires the root's layout params to support margins.
        val marginLayoutParams = rootView.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.bottomMargin = systemBars.bottom
        rootView.layoutParams = marginLayoutParams
        val container = this.getBindingOrThrow().fragmentContainerView
        val left = container.paddingLeft
        val right = container.paddingRight
        val bottom = container.paddingBottom
        container.setPadding(left, systemBars.top, right, bottom)
        if (this.supportFragmentManager.primaryNavigationFragment is RecyclerViewOwner) {
            val fragment = this.supportFragmentManager.primaryNavigationFragment
            val recyclerView = (fragment as RecyclerViewOwner).recyclerView()
            // Top padding is added only while it is zero or less, so repeated inset passes do not
            // stack it. A dimension of 56 px and a 24 px status bar give 80 px.
            if (recyclerView.paddingTop <= 0) {
                val extraPadding = this.resources.getDimension(2131166215).toInt() + systemBars.top
                recyclerView.setPadding(recyclerView.paddingLeft, extraPadding, recyclerView.paddingRight, recyclerView.paddingBottom)
            }
        }
        val appBar = this.getBindingOrThrow().appBar
        appBar.setPadding(appBar.paddingLeft, systemBars.top, appBar.paddingRight, appBar.paddingBottom)
        // System-bar insets are marked as consumed, so child views do not apply them a second
        // time.
        return WindowInsetsCompat.Builder(insets)
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.NONE)
            .build()
    }

    /**
     * In the animated path the app bar, bottom bar and system bars are always updated, even when
     * nothing changes. The other path touches each bar only when its current visibility differs
     * from the request. The page number shows only while the hide preference is off. The bottom
     * bar follows the app bar unless a separate value is given.
     */
    fun updateBars(visible: Boolean, bottomBarVisible: Boolean = visible, animate: Boolean = false) {
        val binding = this.getBindingOrThrow()
        val bottomBar = binding.bottomBar
        val appBar = binding.appBar
        if (animate) {
            appBar.setVisibleAnimated(visible, false)
            bottomBar.setControlsVisible(visible, !this.getHidePageNumberPref().get(), false)
            if (visible) {
                this.showSystemBars()
            } else {
                this.hideSystemBars()
            }
        } else {
            if ((appBar.visibility == 0) != visible) {
                appBar.setVisibleAnimated(visible, true)
                if (visible) {
                    this.showSystemBars()
                } else {
                    this.hideSystemBars()
                }
            }
            if ((bottomBar.buttonsLayout.visibility == 0) != bottomBarVisible) {
                bottomBar.setControlsVisible(bottomBarVisible, !this.getHidePageNumberPref().get(), true)
            }
        }
    }

    // With toggle the app bar visibility is inverted, otherwise it is kept
    fun toggleBars(toggle: Boolean, toggleBottomBar: Boolean) {
        val binding = this.getBindingOrThrow()
        val isLoading = this.viewModel.loadingState.value == true
        // Auto-hide is armed only while nothing is loading.
        this.barsAutoHide = !isLoading
        var bottomBarVisible = binding.bottomBar.buttonsLayout.visibility == 0
        val appBar = binding.appBar
        if (toggleBottomBar) {
            // When the bars disagree, the app bar's toggle brings both into line. With the app bar
            // shown and the bottom bar hidden, this calls updateBars(false, false). With both
            // shown, the bottom flag flips instead and both end up hidden.
            if (toggle && (appBar.visibility == 0) != bottomBarVisible) {
                this.updateBars(if (toggle) appBar.visibility != 0 else appBar.visibility == 0, bottomBarVisible)
                return
            }
            bottomBarVisible = !bottomBarVisible
        }
        this.updateBars(if (toggle) appBar.visibility != 0 else appBar.visibility == 0, bottomBarVisible)
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
