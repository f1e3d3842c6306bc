/*
 * Runs the reader screen. Launch extras and restored state come from SavedStateHandle. Media info,
 * the chapter list and the bookmark are loaded from the server or from local downloads, and one
 * chapter is opened in a cancellable background job. As the pager reports page changes,
 * currentChapter and branch follow along. Progress and bookmark changes go through the shared
 * MediaProgressSync delegate. The expected order is: init wires the delegate, the screen calls
 * load(), and onChaptersLoaded picks the chapter to open. Later, page events, sync calls,
 * saveState and buildResultIntent all read the same currentChapter, branch, uiState and
 * chapterLoader.chapters.
 */
package app.reader2

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import api.ApiClient
import ui.base.BaseViewModel
import app.core2.AppUpdateChecker
import app.core2.AppPreferences
import app.core2.SessionManager
import app.coroutines.launchIn
import app.download.DownloadManager
import app.filter.SortOrder
import app.filter.ToastCreator
import app.comments2.CommentThreadManager
import app.library.MediaChapterRepository
import app.manga.data.MangaDetails
import app.manga.data.MangaPage
import app.manga.reader.ChapterPreloader
import app.manga.reader.ProgressStore
import app.chapters.BranchEntry as BranchItem
import app.reader2.items.ChapterItem
import app.chapters.MessageEntry as MessageItem
import app.reader2.pages.ReaderPageState
import app.sync.UnauthorizedToastLambda as AuthRequiredTask
import app.sync.SyncLambdaAlt as BookmarkUpdateTask
import app.sync.MediaProgressSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import ru.zenvavo.client.db.LibDatabase
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel
import ru.zenvavo.ui.reader.ReaderUIState
import kotlin.math.abs

/**
 * The SavedStateHandle is read only while the properties below are initialised. The other
 * dependencies stay reachable as public properties.
 */
class ReaderViewModel2(
    savedStateHandle: SavedStateHandle,
    val mediaRepository: MediaChapterRepository,
    val bookmarkDelegate: MediaProgressSync,
    val database: LibDatabase,
    val appManager: AppUpdateChecker,
    val authManager: SessionManager,
    val downloadManager: DownloadManager,
    val flowPreferences: AppPreferences,
    val remoteSource: ApiClient,
    val chapterLoader: ChapterPreloader,
    val pageLoader: ProgressStore
) : BaseViewModel() {

    var mediaPageCache: kotlinx.coroutines.Deferred<MangaDetails?>? = null
    /**
     * Each chapter open cancels this job before launching the next one, so only the latest pick
     * keeps loading.
     */
    var chapterLoadJob: Job? = null
    var restoreJob: Job? = null
    /**
     * syncProgress cancels the previous recording before starting a new one.
     */
    var syncJob: Job? = null
    var annotationJob: Job? = null
    var bookmarkStore: MangaDetails? = null
    var isRestored: Boolean = false
    var isLoadingPages: Boolean = false
    /**
     * This is set by openChapter and onPageChanged. Code compares it by id rather than by
     * reference.
     */
    var currentChapter: Chapter? = null

    /**
     * The `!!` throws if the media extra is missing. loadMediaInfo may later replace this with the
     * fetched media when the name is empty or the timestamp is -1.
     */
    var media: Media = savedStateHandle.get<Media>("ru.zenvavo.reader.media")!!
    val isLocal: Boolean = savedStateHandle.get<Boolean>("ru.zenvavo.reader.is_local") ?: false
    /**
     * The local loading path runs only when this is non-null together with isLocal.
     */
    val localVersion: Int? = savedStateHandle.get<Int>("ru.zenvavo.reader.local_version")
    /**
     * This is the chapter to reopen. init can replace it with the restored state's chapter, and
     * loadChaptersAndBookmark with the server bookmark's chapter.
     */
    var savedChapter: Chapter? = savedStateHandle.get<Chapter>("ru.zenvavo.reader.chapter")
    val bookmark: Bookmark? = savedStateHandle.get<Bookmark>("ru.zenvavo.extra.bookmark")
    /**
     * initBookmarkDelegate copies this and bookmark into the delegate, but only when the delegate
     * holds another title or none.
     */
    val bookmarkContentId: Long? = savedStateHandle.get<Long>("ru.zenvavo.extra.bookmark_content_id")
    val comment: Comment? = savedStateHandle.get<Comment>("ru.zenvavo.reader.comment")
    /**
     * A level of 3 or more is passed to analytics, which then skips page comments. A non-null
     * value also lets loadMediaInfo skip its request when media is already complete.
     */
    var closeComments: Int? = savedStateHandle.get<Int>("ru.zenvavo.reader.close_comments")
    /**
     * A value of 1 without a login makes loadChaptersAndBookmark show the auth-required page
     * instead of chapters.
     */
    var closeView: Int? = savedStateHandle.get<Int>("ru.zenvavo.reader.close_view")
    val uiState: MutableLiveData<ReaderUIState?> =
        MutableLiveData(savedStateHandle.get<ReaderUIState>("ru.zenvavo.reader.state"))

    /** Branch of the open chapter: restored state first, then the launch extras. */
    var branch: Branch? = uiState.value?.branch ?: savedStateHandle.get<Branch>("ru.zenvavo.reader.branch")
    /**
     * An explicit branch id extra wins over the branch's own id. onChaptersLoaded uses it only
     * when no branch is set yet.
     */
    val branchId: Long? = savedStateHandle.get<Long>("ru.zenvavo.reader.branch_id") ?: branch?.branchId
    /**
     * updateBookmark sends toasts here with trySend. analytics gets the same channel.
     */
    val events: Channel<Toast> = Channel(Channel.BUFFERED)
    /**
     * This stays null until branches load. The local path sets it back to null.
     */
    val branchSelection: MutableStateFlow<List<BranchItem>?> = MutableStateFlow(null)

    // Placeholder items shown until the chapter list is loaded
    val chapterItems: MutableStateFlow<List<Any>> = MutableStateFlow(buildList { repeat(16) { add(ChapterItem()) } })
    /**
     * This is read once from preferences. reverseOrder writes changes back.
     */
    var sortOrder: SortOrder = flowPreferences.chaptersOrderType.get()
    /**
     * The unchecked cast hands the Toast channel to analytics as a Channel<Any>.
     */
    @Suppress("UNCHECKED_CAST")
    val analytics: CommentThreadManager =
        CommentThreadManager(appManager, authManager, remoteSource, flowPreferences, events as Channel<Any>, viewModelScope, isLocal)
    /**
     * -1 means no branch filter, so updateChapterItems passes a null branch.
     */
    var branchIndex: Int = -1
    /**
     * Whether the lists' chapter end rows show as a preview, without their like button and banner (the pager's
     * ReaderChapterDelegates2 and the webtoon's AdDelegate take it): written from those reads, it rests on the
     * downloaded reading (isLocal), where no like can be sent (a guess: no file tells).
     */
    val showPageNumbers: Boolean
        get() = isLocal
    /** Whether the pager's guide (the tap zones) was shown in this reader. */
    var guideShown: Boolean = false

    /**
     * Kotlin runs this block in declaration order, after the properties above. So savedChapter and
     * uiState are already read.
     */
    init {
        val level = closeComments
        if (level != null && level >= 3) {
            // Same threshold as loadMediaInfo: only levels of 3 or more reach analytics.
            analytics.setCloseLevel(closeComments!!)
        }
        val state = uiState.value
        if (state != null) {
            val stateChapter = state.chapter
            if (stateChapter != null && stateChapter.id != savedChapter?.id) {
                // The restored state points at another chapter than the extras: reopen it on its saved page
                val restored = state.chapter
                // The saved page is copied into the chapter's progress. onChaptersLoaded carries
                // it over to the matched list entry.
                restored?.progress = state.currentPage
                savedChapter = restored
            }
        }
        // This runs after savedChapter is resolved, so the delegate gets the launch bookmark
        // before any load.
        initBookmarkDelegate()
    }

    /** The reader's session, which the screen resets on leaving. */
    val session = ReaderSession()

    /** The first load, once the screen is made (ReaderActivity.onPostCreate). */
    fun load() {
        // A local reader without a version falls back to the remote path inside InitialLoadTask.
        val openLocal = isLocal && localVersion != null
        // The load runs off the main thread on Dispatchers.Default.
        val job = launchIn(kotlinx.coroutines.Dispatchers.Default, InitialLoadTask(openLocal, this))
        // the local load's completion action: in ReaderViewModel2Pending.kt
    }

    /**
     * The default page is the shown page, else the chapter's saved progress, else 1.
     */
    fun updateUiState(page: Int = uiState.value?.currentPage ?: currentChapter?.progress ?: 1) {
        // The previous total is kept. With no state yet it is -1.
        val position = uiState.value?.totalPages ?: -1
        uiState.value = ReaderUIState(media.name, currentChapter, branch, page, position)
    }

    suspend fun loadLocalChapters() {
        // `!!` throws unless localVersion was supplied; load starts the local path only when it is
        // set.
        val chapters = mediaRepository.groupMediaChapters(media.slugUrl, localVersion!!)
        // If the repository returns null, this message replaces the placeholder rows.
        onChaptersLoaded(
            chapters,
            "\u0417\u0434\u0435\u0441\u044c \u043f\u043e\u043a\u0430 \u043d\u0435\u0442 \u0437\u0430\u0433\u0440\u0443\u0436\u0435\u043d\u043d\u044b\u0445 \u0433\u043b\u0430\u0432"
        )
        // Local reading has no branch picker.
        branchSelection.value = null
        // The rows are rebuilt with the bookmark's chapter id as the marker.
        updateChapterItems(bookmarkDelegate.chapterId)
    }

    suspend fun loadMediaInfo() {
        // Example: with closeComments set, a name present and a timestamp other than -1, no
        // request is made. A missing name or a timestamp of -1 forces the fetch.
        if (closeComments != null) {
            val current = media
            if (current.timestamp != -1L && current.name.isNotEmpty()) {
                return
            }
        }
        // Failures are only printed. Fields set before the failing step keep their new values.
        runCatching {
            val compact = remoteSource.profileApi.loadCompactMedia(media)
            if (compact != null) {
                closeComments = compact.chapters
                closeView = compact.volumes
                // After the assignment above, a server level of 3 or more is applied to analytics
                // at once.
                if (closeComments!! >= 3) {
                    analytics.setCloseLevel(closeComments!!)
                }
                // The fetched media replaces the launch media only when the launch media is
                // incomplete. The header is then redrawn.
                if (media.name.isEmpty() || media.timestamp == -1L) {
                    media = compact
                    updateUiState()
                }
            }
        }.exceptionOrNull()?.printStackTrace()
    }

    suspend fun loadChaptersAndBookmark() {
        runCatching {
            val view = closeView
            // Closed titles need a login. The pager shows just the auth page and no chapters or
            // bookmark are loaded.
            if (view != null && view == 1 && !authManager.isLoggedIn()) {
                chapterLoader.pages.value = arrayListOf(ReaderPageState.AUTH_REQUIRED)
                return@runCatching
            }
            // The bookmark is fetched only when the delegate does not already carry one, for
            // example from initBookmarkDelegate, and the user is logged in.
            if (bookmarkDelegate.bookmark == null && authManager.isLoggedIn()) {
                val result = remoteSource.profileApi.loadBookmark(media)
                if (result != null) {
                    val content = result.second
                    // The pair's first element is the bookmark and its second is the bookmarked
                    // chapter, which also becomes the delegate's marker id.
                    bookmarkDelegate.bookmark = result.first as Bookmark?
                    val chapter = content as Chapter?
                    bookmarkDelegate.chapterId = chapter?.id
                    bookmarkDelegate.chapter = content as Chapter?
                    if (content != null) {
                        // The bookmark chapter becomes the one to reopen when nothing was saved.
                        // When it has the same id as the saved chapter, the server's object
                        // replaces the saved one. A different saved chapter is kept.
                        val saved = savedChapter
                        if (saved != null) {
                            if (saved.id == (content as Chapter).id) {
                                savedChapter = content as Chapter
                            }
                        } else {
                            savedChapter = content as Chapter
                        }
                    }
                }
            }
            val current = media
            val chapters = mediaRepository.mangaRepository.mergeChapters(current.slugUrl, current.model, current.sourceId, null)
            // Remote readers get a message when the list is null. Local readers get null, which
            // leaves the rows as they were.
            onChaptersLoaded(
                chapters,
                if (isLocal) null else "\u0417\u0434\u0435\u0441\u044c \u043f\u043e\u043a\u0430 \u043d\u0435\u0442 \u0433\u043b\u0430\u0432"
            )
            val selection = branchSelection
            // Branches are looked up by the media's timestamp and source id. A null result leaves
            // the selection null.
            val branches = remoteSource.searchApi.getBranches(media.timestamp, media.sourceId)
            selection.value = branches?.map { BranchItem(it) }
            updateChapterItems(bookmarkDelegate.chapterId)
        }.exceptionOrNull()?.printStackTrace()
    }

    /**
     * Local readers never touch the shared delegate, so the bookmark and sync fields keep whatever
     * they held.
     */
    fun initBookmarkDelegate() {
        if (isLocal) {
            return
        }
        val delegate = bookmarkDelegate
        // The callbacks are rebound to this ViewModel on every call, before the slug check.
        delegate.callback = BookmarkChangedCallback(this)
        delegate.onFinish = ReaderCallback(this, 0)
        delegate.onError = ReaderCallback(this, 1)
        val current = media
        val slug = current.slugUrl
        // When the delegate already holds this title, its bookmark state is kept over the launch
        // extras.
        if (delegate.media?.slugUrl != slug) {
            val previous = delegate.media
            // Another title's state is cleared field by field. The callbacks are then bound again
            // after the reset.
            if (previous != null && previous.slugUrl != slug) {
                delegate.media = null
                delegate.chapter = null
                delegate.bookmark = null
                delegate.chapterHint = null
                delegate.chapterId = null
                delegate.pendingSyncTime = -1L
                delegate.syncing.set(false)
                delegate.lastSyncTime = -1L
                delegate.onFinish = ReaderCallback(this, 0)
                delegate.onError = ReaderCallback(this, 1)
                delegate.callback = BookmarkChangedCallback(this)
            }
            delegate.media = current
            delegate.bookmark = bookmark
            // Hint and id start equal. buildResultIntent treats a later difference between them as
            // a bookmark change.
            delegate.chapterHint = bookmarkContentId
            delegate.chapterId = bookmarkContentId
        }
    }

    fun useLocalContent(chapter: Chapter): Boolean {
        // `&&` binds before `||`, so local readers always get true. Otherwise the chapter needs a
        // local path and the "reader_use_local" preference, which defaults to true.
        return chapter.hasLocalPath() && flowPreferences.preferenceStore.getBoolean("reader_use_local", true).get() || isLocal
    }

    fun openChapter(chapter: Chapter) {
        currentChapter = chapter
        val current = branch
        // With no branch yet, the chapter's first branch is taken. Otherwise the chapter's
        // counterpart of the current branch is taken.
        branch = if (current == null) {
            chapter.branches?.firstOrNull()
        } else {
            chapter.findBranchFor(current)
        }
        chapterLoadJob?.cancel(null)
        // The load runs on Dispatchers.Default, with prefetch of the chapter.
        chapterLoadJob = viewModelScope.launch(kotlinx.coroutines.Dispatchers.Default, block = ChapterLoadWithPrefetch(this, chapter))
    }

    fun loadPageComments(page: MangaPage, position: Int, refresh: Boolean) {
        val manager = analytics
        // Nothing loads when comments are disabled in preferences or the close level is 3 or more.
        if (!manager.preferences.readerCommentsDisabled.get() && manager.closeLevel < 3) {
            // Threads are keyed by pager position and page id.
            val thread = manager.getOrCreateThread(position, page.id)
            val label = manager.buildPageUrl(page.slug)
            thread.loadComments(page.chapterId, "chapter", label, false, refresh)
        }
    }

    /**
     * Publishes the chapter list and opens either the saved chapter or the first one. It switches
     * to the main thread for the open.
     */
    suspend fun onChaptersLoaded(chapters: List<Chapter>?, emptyMessage: String?) {
        if (chapters == null) {
            // A null list with a null message leaves the current rows, such as the placeholders,
            // unchanged.
            if (emptyMessage != null) {
                chapterItems.value = arrayListOf(MessageItem(2, null, emptyMessage))
            }
            return
        }
        chapterLoader.chapters.value = chapters
        val saved = savedChapter
        // With nothing saved, the first chapter opens with its first branch. An empty list opens
        // nothing.
        if (saved == null) {
            val chapter = chapters.firstOrNull() ?: return
            branch = chapter.branches?.firstOrNull()
            withContext(Dispatchers.Main.immediate, OpenChapterTask(this, chapter, 0))
            return
        }
        val current = currentChapter
        // The saved chapter is already open, so it is not reloaded.
        if (current != null && saved.id == current.id) {
            return
        }
        // Chapters without an id are matched by volume and number, others by their own or a branch's id
        val found = chapters.firstOrNull { chapter ->
            if (savedChapter!!.id == -1L) {
                chapter.volume == savedChapter!!.volume && chapter.number == savedChapter!!.number
            } else {
                chapter.id == savedChapter!!.id ||
                    chapter.branches?.firstOrNull { it.id == savedChapter!!.id } != null
            }
        }
        // If nothing in the list matches, the saved object itself is opened.
        val chapter = found ?: savedChapter!!
        chapter.progress = savedChapter!!.progress
        val delegate = bookmarkDelegate
        val contentId = delegate.chapterId
        val restoredId = savedChapter!!.id
        // If the bookmark pointed at the saved id, for example a branch id, it is moved to the
        // matched chapter's own id and object.
        if (contentId != null && contentId == restoredId) {
            delegate.chapterId = chapter.id
            delegate.chapter = chapter
        }
        // The launch branch id is used only when neither the restored state nor the extras gave a
        // branch.
        if (branch == null) {
            val id = branchId
            if (id != null) {
                branch = chapter.branches?.firstOrNull { it.branchId == id }
            }
        }
        val liveState = uiState
        // The state is changed in place, so LiveData observers are not notified here. The chapter
        // open that follows does the redraw.
        liveState.value?.chapter = chapter
        liveState.value?.currentPage = chapter.progress
        withContext(Dispatchers.Main.immediate, OpenChapterTask(this, chapter, 1))
    }

    fun onPageChanged(page: MangaPage?, contentId: Long, selectedBranchId: Long, position: Int) {
        // A contentId of -1 means the page has no chapter of its own, so only uiState is
        // rewritten. The same is true when the id equals the open chapter's content id.
        if (contentId != -1L) {
            val currentId = getCurrentContentId()
            if (currentId == null || contentId != currentId) {
                val chapters = getChapterList()
                if (chapters != null) {
                    val currentIndex = chapters.indexOfFirst { chapter ->
                        val current = currentChapter
                        current != null && chapter.id == current.id
                    }
                    // Multi-branch chapters match on a branch's id, others on the chapter id. A
                    // missing match becomes null and leaves the chapter unchanged.
                    val targetIndex = chapterLoader.chapters.value?.indexOfFirst { chapter ->
                        if (chapter.hasMultipleBranches()) {
                            chapter.branches?.firstOrNull { it.id == contentId } != null
                        } else {
                            chapter.id == contentId
                        }
                    }?.takeIf { it != -1 }
                    if (targetIndex != null) {
                        val chapter = getChapterList()?.getOrNull(targetIndex)
                        if (chapter != null) {
                            // A positive selected branch id wins. Otherwise the current branch's
                            // counterpart is used when either chapter has several branches, else
                            // the first branch.
                            val newBranch = if (selectedBranchId > 0L) {
                                chapter.findBranch(selectedBranchId, branch?.hasLocalPath() == true)
                            } else {
                                val current = currentChapter
                                if (current != null && current.hasMultipleBranches() || chapter.hasMultipleBranches()) {
                                    val selected = branch
                                    if (selected != null) {
                                        chapter.findBranchFor(selected)
                                    } else {
                                        chapter.branches?.firstOrNull()
                                    }
                                } else {
                                    chapter.branches?.firstOrNull()
                                }
                            }
                            branch = newBranch
                            currentChapter = chapter
                            // Example: moving from index 5 back to 4 loads without prefetch.
                            // Moving from 4 to 5, or from a chapter not in the list (index -1),
                            // uses the other loader.
                            if (currentIndex > targetIndex) {
                                chapterLoadJob?.cancel(null)
                                chapterLoadJob = viewModelScope.launch(kotlinx.coroutines.Dispatchers.Default, block = ChapterLoadWithoutPrefetch(this, chapter))
                            } else {
                                chapterLoadJob?.cancel(null)
                                chapterLoadJob = viewModelScope.launch(kotlinx.coroutines.Dispatchers.Default, block = ChapterLoadRetry(this, chapter))
                            }
                        }
                    }
                }
            }
        }
        // The page's slug serves as the page number when a page is given, else the pager position
        // does.
        val pageNumber = page?.slug ?: position
        uiState.value = ReaderUIState(media.name, currentChapter, branch, pageNumber, position)
    }

    /**
     * Writes what the reader needs to restore: media, the UI state with the current chapter and
     * branch, and the delegate's bookmark fields.
     */
    fun saveState(outState: Bundle) {
        outState.putParcelable("ru.zenvavo.reader.media", media)
        val state = uiState.value
        // With no state, a null state is written.
        if (state != null) {
            state.chapter = currentChapter
            state.branch = branch
        }
        outState.putParcelable("ru.zenvavo.reader.state", state)
        val slug = media.slugUrl
        val delegate = bookmarkDelegate
        // Bookmark extras are written only while the delegate holds this title.
        if (delegate.media?.slugUrl == slug) {
            val savedBookmark = delegate.bookmark
            if (savedBookmark != null) {
                outState.putParcelable("ru.zenvavo.extra.bookmark", savedBookmark)
            }
            val chapter = delegate.chapter
            if (chapter != null) {
                outState.putParcelable("ru.zenvavo.extra.bookmark_content", chapter)
            }
            val contentId = delegate.chapterId
            if (contentId != null) {
                outState.putLong("ru.zenvavo.extra.bookmark_content_id", contentId)
            }
        }
    }

    /**
     * The fields named as times hold content ids here. A new id, or any call during a sync,
     * records it as pending and clears the syncing flag. updateBookmarkProgress later matches that
     * pending id against the open chapter.
     */
    fun onChapterRead(contentId: Long) {
        val delegate = bookmarkDelegate
        if (delegate.lastSyncTime != contentId || delegate.syncing.get()) {
            delegate.lastSyncTime = contentId
            delegate.pendingSyncTime = contentId
            delegate.syncing.set(false)
            delegate.onError?.invoke()
        }
    }

    fun syncProgress() {
        // Hidden sources never record progress.
        if (flowPreferences.isSourceHidden(media.sourceId)) {
            return
        }
        val state = uiState.value ?: return
        // Recording needs a chapter, a known page count, a known media timestamp and a non-empty
        // chapter list.
        if (state.chapter != null && state.totalPages > 0 && media.timestamp != -1L) {
            val chapters = getChapterList()
            if (chapters != null && chapters.isNotEmpty()) {
                val chapter = state.chapter!!
                // Team names are sent only for multi-branch chapters: the selected branch's, else
                // the first branch's.
                val branchName = if (chapter.hasMultipleBranches()) {
                    state.branch?.joinTeamNames() ?: chapter.branches?.firstOrNull()?.joinTeamNames()
                } else {
                    null
                }
                syncJob?.cancel(null)
                syncJob = viewModelScope.launch(block = ReadingProgressRecorder(this, state, chapter, branchName))
            }
        }
    }

    /**
     * Opens a chapter from the list. Unless forced, reselecting the open chapter with the same
     * branch does nothing.
     */
    fun selectChapter(chapter: Chapter, branch: Branch?, force: Boolean) {
        if (!force) {
            val current = currentChapter
            if (current != null && current.id == chapter.id && this.branch?.branchId == branch?.branchId) {
                return
            }
        }
        val loader = chapterLoader
        // Loaded pages, loaded ids and page progress are dropped before the open, so the new
        // chapter starts empty.
        loader.pages.value = null
        loader.loadedChapterIds.clear()
        pageLoader.reset()
        this.branch = branch
        openChapter(chapter)
        if (!force) {
            // Forced reopens keep the page in uiState. Normal picks start at page 1.
            updateUiState(1)
        }
    }

    /**
     * Moves the bookmark to the open chapter only when the bookmark is not ahead of it and at most
     * two chapters behind.
     */
    fun updateBookmarkProgress() {
        val delegate = bookmarkDelegate
        if (delegate.bookmark == null) {
            return
        }
        val liveState = uiState
        if (liveState.value == null || isLocal) {
            return
        }
        val state = liveState.value!!
        val current = currentChapter
        val chapters = getChapterList() ?: return
        val bookmarkIndex = chapters.indexOfFirst { chapter ->
            val contentId = delegate.chapterId
            contentId != null && chapter.id == contentId
        }.takeIf { it != -1 }
        val currentIndex = chapters.indexOfFirst { chapter ->
            current != null && chapter.id == current.id
        }.takeIf { it != -1 } ?: return
        // Leaves the bookmark alone when it is ahead of or too far from the open chapter
        if (delegate.syncing.get() && bookmarkIndex != null && bookmarkIndex >= currentIndex ||
            bookmarkIndex != null && (currentIndex < bookmarkIndex || abs(currentIndex - bookmarkIndex) > 2)
        ) {
            return
        }
        val pendingId = delegate.pendingSyncTime
        // A chapter reported read by onChapterRead is saved at its last page, which is totalPages.
        // The position is 1-based, index + 1.
        if (pendingId != -1L && current != null && pendingId == current.id) {
            val index = chapters.indexOfFirst { it.id == current.id }
            if (index == -1) {
                return
            }
            delegate.scheduleSync(current.id, index + 1, state.totalPages)
        } else {
            val contentChapter = delegate.chapter
            // Without a matching pending read, the bookmark moves only when it already sits on the
            // open chapter. Then only the current page is updated.
            if (pendingId == -1L || contentChapter == null || contentChapter.id != current?.id) {
                if (bookmarkIndex == null) {
                    return
                }
                if (currentIndex != bookmarkIndex) {
                    return
                }
            }
            delegate.scheduleSync(current!!.id, currentIndex + 1, state.currentPage)
        }
        // After scheduling, the delegate points at the open chapter and its pending and syncing
        // marks are cleared.
        delegate.chapter = current
        delegate.pendingSyncTime = -1L
        delegate.syncing.set(false)
    }

    fun updateChapterItems(contentId: Long?) {
        val chapters = getChapterList()
        // Rows are rebuilt from the list, the marker id, the sort direction, this title's queued
        // downloads and the picked branch.
        val descending = sortOrder == SortOrder.DESCENDING
        val downloaded = downloadManager.getQueuedChapters(media.slugUrl)
        var selectedBranch: Branch? = null
        if (branchIndex != -1) {
            selectedBranch = branchSelection.value?.getOrNull(branchIndex)?.branch
        }
        chapterItems.value = com.bumptech.glide.d_2.g(chapters, contentId, descending, downloaded, selectedBranch)
    }

    /**
     * The chapters list's sort button: with more than one chapter the order flips (any order but
     * DESCENDING becomes DESCENDING), is saved, and the rows are built again in it.
     */
    fun reverseOrder() {
        if ((getChapterList()?.size ?: 0) > 1) {
            sortOrder = if (sortOrder == SortOrder.DESCENDING) SortOrder.ASCENDING else SortOrder.DESCENDING
            flowPreferences.chaptersOrderType.set(sortOrder)
            updateChapterItems(bookmarkDelegate.chapterId)
        }
    }

    /** The chapters list's download: [chapter] of [branch] is stored and queued, as the title page's list queues one. */
    fun downloadChapter(chapter: Chapter, branch: Branch?) {
        viewModelScope.launch {
            // Nothing is queued when no details come back.
            val details = app.reader2.ChapterPreloader(this@ReaderViewModel2)(this) ?: return@launch
            // The position in the list is used, else the chapter's own item number.
            val index = getChapterList()?.indexOf(chapter)?.takeIf { it != -1 }
            val entry = app.runtime.createChapterEntry(media, chapter, branch, flowPreferences.readerServer.get().label, index ?: chapter.itemNumber)
            val dao = database.folderDao()
            // The entry goes through the folder DAO before the download manager gets it.
            app.media.util.MediaUtils.executeQuery(dao.__db, app.db.dao.RepositoryDispatchLambda(dao, 1, entry))
            downloadManager.downloadChapter(details, entry)
        }
    }

    /**
     * Sends the bookmark for [chapter] and [page]. The loading LiveData is passed to
     * launchWithLoading.
     */
    fun updateBookmark(chapter: Chapter, page: Int, flag: Boolean, showMessage: Boolean, loading: MutableLiveData<Boolean>) {
        if (isLocal) {
            if (showMessage) {
                // Local reading gets only a notice, and only when showMessage is set.
                val toast = ToastCreator.makeNotice("\u0412 \u0440\u0430\u0437\u0440\u0430\u0431\u043e\u0442\u043a\u0435.")
                events.trySend(toast)
            }
            return
        }
        val chapters = getChapterList()
        // The number is 1-based. A chapter missing from the list gives 0. No list gives 1.
        val number = if (chapters != null) {
            chapters.indexOfFirst { it.id == chapter.id } + 1
        } else {
            1
        }
        val delegate = bookmarkDelegate
        if (!authManager.isLoggedIn()) {
            if (showMessage) {
                // This blocks the calling thread while the auth-required task runs.
                runBlocking(block = AuthRequiredTask(delegate))
            }
        } else {
            // A previous bookmark request is cancelled, so only the last one is sent.
            delegate.syncJob?.cancel(null)
            val task = BookmarkUpdateTask(delegate, chapter.id, number, page, flag, showMessage)
            delegate.syncJob = launchWithLoading(delegate.scope, loading, kotlinx.coroutines.Dispatchers.Default, task)
        }
    }

    fun getChapterList(): List<Chapter>? {
        // This is the list published by onChaptersLoaded. It is null before the first load.
        return chapterLoader.chapters.value
    }

    fun getSelectedBranchId(): Long? {
        // This reads the branch from uiState, not the branch field, so it follows the last state
        // write.
        return uiState.value?.branch?.branchId
    }

    /**
     * Gives the id the pager uses for the open chapter. A multi-branch chapter without a branch
     * gives its first branch's id, or the chapter id when there is none. A branch with a null id
     * also falls back to the chapter id.
     */
    fun getCurrentContentId(): Long? {
        val current = currentChapter
        return if (current != null && current.hasMultipleBranches() && branch == null) {
            currentChapter?.branches?.firstOrNull()?.id ?: currentChapter?.id
        } else if (branch?.id == null) {
            currentChapter?.id
        } else {
            branch?.id
        }
    }

    /**
     * Builds the result for the calling screen. Local readers, and delegates without media or
     * without a bookmark change, get null.
     */
    fun buildResultIntent(intent: Intent): Intent? {
        if (isLocal) {
            return null
        }
        val state = uiState.value
        val chapters = getChapterList()
        val delegate = bookmarkDelegate
        // The item number is 1-based. It is 0 when the bookmark chapter is not in the list and 1
        // with no list.
        val itemNumber = if (chapters != null) {
            chapters.indexOfFirst { chapter ->
                val content = delegate.chapter
                content != null && content.id == chapter.id
            } + 1
        } else {
            1
        }
        var lastNumber = getChapterList()?.lastOrNull()?.number
        var result: Intent? = null
        if (delegate.media != null) {
            val contentId = delegate.chapterId
            // `&&` binds first. A result is built when the marker id differs from its hint, or
            // whenever the delegate holds a chapter.
            if (contentId != null && delegate.chapterHint != contentId || delegate.chapter != null) {
                result = Intent()
                result.action = "ru.zenvavo.Reader.Action"
                result.putExtra("mediaId", delegate.media!!.timestamp)
                val chapter = delegate.chapter
                if (chapter != null) {
                    if (state != null) {
                        val stateChapter = state.chapter
                        // The bookmark chapter takes the shown page only when it is the chapter
                        // open in uiState.
                        if (stateChapter != null && stateChapter.id == chapter.id) {
                            chapter.progress = state.currentPage
                        }
                    }
                    result.putExtra("chapter", chapter)
                    result.putExtra("itemNumber", itemNumber)
                }
                val previous = IntentCompat.getParcelableExtra(intent, "bookmark", Bookmark::class.java)
                // A bookmark counts as changed when the incoming intent has none or one with
                // another id.
                val sameBookmark = previous != null && previous.id == delegate.bookmark?.id
                val changed = !sameBookmark
                val currentBookmark = delegate.bookmark
                if (currentBookmark != null && (changed || delegate.chapter != null)) {
                    result.putExtra("bookmark", currentBookmark)
                    if (changed) {
                        val bookmarkMedia = delegate.media!!
                        val bookmarkValue = delegate.bookmark
                        // Without a chapter list, the last number falls back to the bookmark
                        // chapter's number.
                        if (lastNumber == null) {
                            lastNumber = chapter?.number ?: String()
                        }
                        result.putExtra(
                            "bookmarkModel",
                            BookmarkModel(bookmarkMedia, bookmarkValue, chapter, itemNumber, null, null, lastNumber)
                        )
                    }
                }
            }
        }
        return result
    }
}
