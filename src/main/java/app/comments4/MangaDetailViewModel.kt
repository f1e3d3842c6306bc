package app.comments4

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import api.ApiClient
import api.SourceLookup
import app.reader2.ImageServer
import app.chapter.ui.SwitchLambda
import app.chapters.BranchEntry
import app.chapters.EmptyMessage
import app.chapters.MessageEntry
import app.comments.CommentThread
import app.comments.CommentUtils
import app.comments.buildCommentItems
import app.comments.items.CommentListItem
import app.comments.items.CommentPlaceholder
import app.feed.items.CommentText
import app.comments.items.CommentsDisabled
import app.feed.items.ProgressItem
import app.comments3.CommentThreadViewModel
import app.core2.AppPreferences
import app.core2.AppUpdateChecker
import app.core2.SessionManager
import app.download.DownloadManager
import app.filter.SortOrder
import app.folders2.FolderCache
import app.library.MediaChapterRepository
import app.manga.data.MangaDetails
import chapter.model.MangaChapterData
import app.model2.EndOfListItem
import app.model2.ItemList
import app.model2.ItemsSection
import app.model2.ListItem
import app.model2.LoadingItem
import app.model2.MediaVoteItem
import app.model2.ShowMoreItem
import app.model2.ValuesItem
import app.profile.ViewUpdateLambda
import app.sort.SortComparator
import app.ui.delegates2.BoundLambda
import app.ui.listeners.ListenerLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.json.ApiException
import ru.zenvavo.client.db.LibDatabase
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.source.SourceType
import ui.base.BaseViewModel
import ui.base.BaseViewModel.Companion.launchWithLoadingState

class MangaDetailViewModel(
   savedStateHandle: SavedStateHandle,
   val mediaRepository: MediaChapterRepository,
   val db: LibDatabase,
   val appManager: AppUpdateChecker,
   val dataCache: FolderCache,
   val downloadManager: DownloadManager,
   val flowPreferences: AppPreferences,
   val authManager: SessionManager,
   val remoteSource: ApiClient
) : BaseViewModel() {

   val events = Channel<Any>(Channel.BUFFERED)
   /**
    * The "media" argument is required; `!!` throws when the saved state lacks it.
    */
   val media = savedStateHandle.get<Media>("media")!!
   var localVersion = savedStateHandle.get<Int>("localVersion")
   var sourceState: AccessState? = null
   val comment = savedStateHandle.get<Comment>("comment")
   val detailsState = MutableStateFlow<MangaDetails?>(null)
   /** The title's reading-history row, once a local copy's history is read. */
   val loading = MutableLiveData<MangaChapterData?>()
   val relatedState = MutableStateFlow<List<MediaVoteItem>?>(null)
   val chapters = MutableStateFlow<List<Chapter>?>(null)
   val messages = MutableStateFlow<List<Any>>(listOf(EmptyMessage))
   var sortOrder: SortOrder = flowPreferences.chaptersOrderType.get()
   val branches = MutableStateFlow<List<BranchEntry>?>(null)
   var branchIndex = -1
   val items = MutableStateFlow<List<ListItem>>(placeholderItems())
   val commentsController = CommentThreadViewModel(authManager, remoteSource, events, viewModelScope)
   val commentsState = MutableStateFlow<List<CommentListItem>>(listOf(ProgressItem(true)))
   var firstLoad = true
   val refreshing = MutableLiveData(false)
   var chaptersJob: Job? = null
   var commentsJob: Job? = null
   /** Set when the comments tab is added or removed: the tab loads its comments again once shown. */
   var reloadOnResume = false
   /** The running details load of [loadDetails]; [reset] cancels it. */
   var scope: Job? = null

   init {
      val commentsCallback = SwitchLambda(20, this)
      commentsController.onError = BoundLambda(this, 25, commentsCallback)
      commentsController.onComplete = { commentsCallback() }
      commentsController.listener = ListenerLambda(3, this)
      val threadCallback = ViewUpdateLambda(15, this)
      commentsController.onCommentUpdated = { threadCallback(it) }
      loadDetails()
   }

   fun placeholderItems(): ArrayList<ListItem> {
      val placeholders = buildList {
         repeat(5) { add(ValuesItem("", emptyList(), true)) }
      }
      // The list must keep `EndOfListItem` last, because later insertions go at `size - 1`, just
      // before the final element.
      return arrayListOf(ItemList(ArrayList(placeholders)), EndOfListItem)
   }

   suspend fun loadChapters(details: MangaDetails) {
      // When access is denied, the message depends on whether chapters exist first and on the auth
      // state second. Branches are cleared and nothing is fetched.
      if (!canProceed()) {
         val messageRes = when {
            details.closeComments > 0 -> 2131952171
            isState(AccessState.AUTHORIZED) -> 2131952120
            else -> 2131952172
         }
         messages.value = listOf(MessageEntry(1, messageRes, null))
         branches.value = null
         return
      }
      if (isSourceMissing()) return
      val userRating = details.userRating
      // A local copy with a user rating reads chapters locally and clears the branch list instead
      // of fetching it.
      if (hasLocalVersion() && userRating != null) {
         val localChapters = mediaRepository.groupMediaChapters(media.slugUrl, userRating)
         if (localChapters == null) {
            messages.value = listOf(MessageEntry(2, null, "Здесь пока нет загруженных глав"))
            return
         }
         branches.value = null
         chapters.value = localChapters
         updateChapters()
         return
      }
      val result = runCatching {
         mediaRepository.mangaRepository.mergeChapters(
            media.slugUrl,
            details.model,
            details.sourceId,
            details.userRating
         )
      }
      if (result.isSuccess) {
         val source = result.getOrNull()
         // A successful load with no chapters shows the "no chapters" message only when there is
         // no local copy.
         if (source == null) {
            if (!hasLocalVersion()) {
               messages.value = listOf(MessageEntry(2, null, "Здесь пока нет глав"))
            }
            branches.value = null
            return
         }
         // A failed branch request leaves branches null, but the chapters are still shown.
         branches.value = runCatching {
            remoteSource.searchApi.getBranches(details.id, details.sourceId)?.map { branch: Branch -> BranchEntry(branch) }
         }.getOrNull()
         chapters.value = source
         updateChapters()
      }
      val error = result.exceptionOrNull()
      // A failed load posts a toast with a fallback text when the error has no message.
      if (error != null) {
         val message = error.message ?: "Ошибка при загрузки глав."
         events.send(ToastCreator.makeNotice(message))
         error.printStackTrace()
      }
   }

   suspend fun loadRelated(details: MangaDetails) {
      if (hasLocalVersion()) {
         // With a local copy the related sections are skipped and only a trailing `EndOfListItem`
         // is dropped, so repeated calls change nothing. `last()` throws if `items` is empty.
         items.update { current ->
            if (current.last() is EndOfListItem) current.minus(current.last()) else current
         }
         return
      }
      val relations = remoteSource.profileApi.loadSection(media.slugUrl, details.model, "relations")
      if (relations != null) {
         items.value = buildList<ListItem> {
            addAll(items.value)
            // Inserting before the last element keeps the end item last. For example, [ItemList,
            // EndOfListItem] becomes [ItemList, Related, EndOfListItem].
            add(items.value.size - 1, ItemsSection(12, "Связанное", relations, collapsed = false, divider = false))
         }
      }
      val similar = remoteSource.profileApi.loadSection(media.slugUrl, details.model, "similar")
      if (similar != null) {
         items.value = buildList<ListItem> {
            addAll(items.value)
            // With more than 12 voted entries, the full sorted list goes to `relatedState` and the
            // section shows the first 12 entries plus `ShowMoreItem`. `subList(0, 12)` cannot
            // overflow here because `similar` has at least as many entries as the filtered list.
            if (similar.filter { it.vote != null }.size > 12) {
               val sortedSimilar = similar.sortedWith(SortComparator(16))
               relatedState.value = sortedSimilar
               val index = items.value.size - 1
               val preview = buildList<Any> {
                  addAll(sortedSimilar.subList(0, 12))
                  add(ShowMoreItem)
               }
               add(index, ItemsSection(4, "Похожее", preview, collapsed = false, divider = !isSourceMissing()))
            } else {
               add(
                  items.value.size - 1,
                  ItemsSection(4, "Похожее", similar, collapsed = false, divider = !isSourceMissing())
               )
            }
         }
      }
      val extraItems = remoteSource.profileApi.loadStats(media.slugUrl, details.model, details.sourceId, details.titleInfo as Triple<String?, String?, Int?>?)
      // The trailing element is replaced by the extra items, or by `LoadingItem` when none came
      // back.
      items.value = buildList<ListItem> {
         // the last placeholder is replaced by the loaded items
         addAll(items.value.subList(0, items.value.size - 1))
         if (extraItems != null) {
            addAll(extraItems.filterIsInstance<ListItem>())
         } else {
            add(LoadingItem)
         }
      }
   }

   /**
    * Loads the title's stats again in place of the trailing `LoadingItem` (the row a failed load
    * leaves, whose button the preview answers with this); a failure leaves it last again.
    */
   suspend fun loadMore() {
      val details = detailsState.value ?: return
      val result = runCatching {
         remoteSource.profileApi.loadStats(media.slugUrl, details.model, details.sourceId, details.titleInfo as Triple<String?, String?, Int?>?)
      }
      result.exceptionOrNull()?.printStackTrace()
      items.value = buildList<ListItem> {
         addAll(items.value.filter { it !is LoadingItem })
         if (result.isFailure) add(LoadingItem) else addAll(result.getOrNull().orEmpty().filterIsInstance<ListItem>())
      }
   }

   /**
    * Votes [vote] on the similar-title entry [similarId]; [onResult] gets the new `VoteData` on the
    * main thread. A refusal from the server is posted as its toast.
    */
   suspend fun addMedia(similarId: Long, vote: Int, onResult: (Any?) -> Unit) {
      runCatching {
         val votes = remoteSource.readerApi.submitVote(vote, similarId, media.sourceId, "similar")
         withContext(Dispatchers.Main) { onResult(votes) }
      }.onFailure {
         if (it is ApiException) events.send(it.toast)
         it.printStackTrace()
      }
   }

   /**
    * The add-similar sheet's send: [similar] is offered as a title like this one for the [reasons]
    * picked there; once it is in, the rules count as accepted (unless [accepted] already) and the
    * similar section shows it first. A refusal is posted as its toast.
    */
   fun addToRead(similar: Media, reasons: List<Int>, accepted: Boolean) = launchWithLoadingState(this, Dispatchers.Default) {
      loadSimilarSection(this@MangaDetailViewModel, similar, reasons.toIntArray(), {
         if (!accepted) flowPreferences.preferenceStore.getBoolean("accept_adding_similar_rules", false).set(true)
      }) { events.trySend(it!!) }
   }

   fun rebuildChapters(chapterId: Long?) {
      val chapterList = chapters.value
      // With a local copy no current chapter id is passed on.
      val currentChapterId = if (hasLocalVersion()) null else chapterId
      val descending = sortOrder == SortOrder.DESCENDING
      val queuedChapters = downloadManager.getQueuedChapters(media.slugUrl)
      // A `branchIndex` of -1 means no branch filter, and an out-of-range index also yields null
      // through `getOrNull`.
      val branch = if (branchIndex != -1) branches.value?.getOrNull(branchIndex)?.branch else null
      messages.value = com.bumptech.glide.d_2.g(chapterList, currentChapterId, descending, queuedChapters, branch)
   }

   fun updateChapters() {
      val keyId = detailsState.value?.chapter?.id
      rebuildChapters(keyId)
   }

   fun showComments(comments: List<CommentThread>?, comment: Comment?, hasMore: Boolean, isRefresh: Boolean) {
      val hasDisabledComments: Boolean =
         flowPreferences.preferenceStore.getBoolean("preview_comments_disabled", false).get()
      val flow = commentsState
      if (hasDisabledComments) {
         flow.value = arrayListOf<CommentListItem>(CommentsDisabled)
      } else {
         val updatedComments = CommentUtils.buildCommentItems(
            comments,
            comment,
            flowPreferences.commentsMaxLevel.get(),
            hasMore,
            isRefresh,
            false
         )
         flow.value = updatedComments
      }
   }

   fun loadChapter(chapter: Chapter, loading: MutableLiveData<Boolean>) {
      if (!authManager.isLoggedIn() || hasLocalVersion()) return
      val details = detailsState.value ?: return
      // Any earlier progress update is cancelled so that only the latest chapter's update runs.
      val job = chaptersJob
      job?.cancel()
      chaptersJob = launchWithLoading(this, loading, Dispatchers.IO) {
         syncProgressCoroutine(details, this@MangaDetailViewModel, chapter)
      }
   }

   fun canProceed(): Boolean {
      val sourceState = sourceState
      // An unknown (null) state always allows. Ordinal 1 needs a login or a local copy, 2–4 need a
      // local copy, and 5 needs a bookmark status or a local copy.
      val isAllowed = when (sourceState?.ordinal) {
         1 -> authManager.isLoggedIn() || hasLocalVersion()
         2, 3, 4 -> hasLocalVersion()
         5 -> detailsState.value?.bookmark?.status != null || hasLocalVersion()
         else -> true
      }
      return isAllowed
   }

   fun isState(targetState: AccessState): Boolean {
      // States are compared by `code`, so a null `sourceState` never matches.
      return sourceState?.code == targetState.code
   }

   fun isLocalSource(): Boolean {
      return media.sourceId == SourceLookup.defaultSource.apiSlug
   }

   fun hasLocalVersion(): Boolean {
      return localVersion != null
   }

   /** Whether the page shows the title's downloaded copy (opened from the downloads with "localVersion"). */
   fun isLocal(): Boolean = hasLocalVersion()

   /** Whether the title is closed off here: by its age rating, or as a title of a site the app doesn't show. */
   fun isRestricted(): Boolean = shouldShowRestriction()

   /** Whether the user may edit the title: neither the details nor the user that the API gives say so, so no one may here. */
   fun canEdit(): Boolean = false

   /** The chapter that the reader is at (the details' chapter), which the download sheet's "unread" choice starts after. */
   val currentChapterId: StateFlow<Long?> = detailsState.map { it?.chapter?.id }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

   /** Whether the download sheet's settings button asked for the download settings; nothing shows them here. */
   val showDownloadSettings = MutableStateFlow(false)

   fun setShowDownloadSettings(show: Boolean) {
      showDownloadSettings.value = show
   }

   /** Whether the title's chapters may be downloaded: the title is open to the user (canProceed). */
   fun canDownload(): Boolean = canProceed()

   /** Queues [chapters], the download sheet's choice, each with its branch, on the sheet's [server]. */
   fun downloadChapters(chapters: List<DownloadObject>, server: ImageServer) {
      viewModelScope.launch {
         loadChapterList(chapters.map { it.chapter to it.branch }, this@MangaDetailViewModel, server)
      }
   }

   /** The signed-in user's folders, as the details' load fetched them (null before, or signed out). */
   fun folders(): List<Folder>? = (dataCache.refresher.receiver as StateFlow<*>?)?.value as List<Folder>?

   /** Creates the folder [name] for the title's folder picker, while [loading] holds true. */
   fun createFolder(name: String, loading: MutableLiveData<Boolean>, onCreated: (Folder) -> Unit, onError: (Throwable) -> Unit) =
      launchWithLoading(this, loading, Dispatchers.IO) { loadFolder(this@MangaDetailViewModel, name, onCreated, onError) }

   /**
    * Puts the title into [folder]: the API creates its bookmark, or moves the one it has there; without a
    * folder its bookmark is deleted. The page hears of the change as a BookmarkEvent, of a refusal as its toast.
    */
   fun saveBookmark(folder: Folder?) = launchWithLoadingState(this, Dispatchers.IO) {
      val details = detailsState.value ?: return@launchWithLoadingState
      val previous = details.bookmark
      runCatching {
         if (folder != null) {
            remoteSource.pageApi.createBookmark(folder.id, details.id, details.slugUrl.orEmpty(), details.sourceId)
         } else {
            previous?.let { events.send(remoteSource.pageApi.deleteBookmark(it.id, details.id, details.sourceId)) }
            null
         }
      }.onSuccess {
         details.bookmark = it
         events.send(BookmarkEvent(previous?.status, it?.status))
      }.onFailure {
         if (it is ApiException) events.send(it.toast)
         it.printStackTrace()
      }
   }

   fun isSourceMissing(): Boolean {
      // Without a source id nothing counts as missing. Otherwise the source is missing unless a
      // non-adult `SourceType` has the same `apiSlug`.
      if (detailsState.value?.sourceId == null) return false
      val source = SourceType.values().find { it.apiSlug == detailsState.value?.sourceId && !it.adult }
      return source === null
   }

   fun loadDetails() {
      if (detailsState.value == null) {
         // A load starts only when details are absent and no load is active, which prevents
         // duplicate requests.
         val job = scope
         if (job == null || !job.isActive) {
            scope = launchWithLoadingState(this, Dispatchers.IO) {
               loadMediaDetails()
            }
         }
      }
   }

   fun loadComments(reload: Boolean) {
      val details = detailsState.value
      // Comments are skipped once details are known and have at least one chapter.
      if (details !== null && details.closeComments > 0) return
      val hasDisabledComments: Boolean =
         flowPreferences.preferenceStore.getBoolean("preview_comments_disabled", false).get()
      val flow = commentsState
      if (hasDisabledComments) {
         commentsController.commentsState.value = null
         flow.value = arrayListOf<CommentListItem>(CommentsDisabled)
      } else if (detailsState.value === null) {
         flow.value = arrayListOf<CommentListItem>(CommentPlaceholder, CommentText(null, "Здесь пока нет комментариев"))
      } else {
         val current = detailsState.value!!
         val sortType = flowPreferences.commentsSortType.get()
         commentsController.loadComments(current.id, current.model, sortType.key, reload, true)
      }
   }

   /**
    * The running job is cancelled before details are cleared so that it cannot refill them.
    * `loadDetails` comes last because it only starts when details are null.
    */
   fun reset() {
      localVersion = null
      scope?.cancel()
      detailsState.value = null
      chapters.value = null
      messages.value = arrayListOf(EmptyMessage)
      commentsState.value = arrayListOf(ProgressItem(false))
      items.value = placeholderItems()
      commentsController.commentsState.value = null
      events.trySend(ReloadEvent)
      loadDetails()
   }

   fun shouldShowRestriction(): Boolean {
      // With an age restriction, the restriction shows when access is allowed, or when the state
      // is unknown or not restricted. Otherwise the result falls back to `isSourceMissing`.
      if ((detailsState.value?.ageRestriction?.id?.toIntOrNull() ?: 0) > 0) {
         if (canProceed()) return true
         val state = sourceState
         if (state == null || !state.restricted) return true
      }
      return isSourceMissing()
   }
}
