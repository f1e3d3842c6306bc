/*
 * Holds the state of a collection being created or edited and turns it into the list shown by the
 * UI. When a collectionId is saved, init loads that collection on a background dispatcher, copies
 * its fields into the mutable properties, and then publishes. publishState rebuilds the whole list
 * from those properties and replaces uiState with it. Attachment uploads are shared through
 * attachmentJobs and run by the companion's uploadAttachment. User notices and results travel
 * through eventChannel.
 */
package app.attachment

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import api.SourceLookup
import app.collection2.CollectionBlock
import app.collection3.CollectionApi
import collections.ui2.SectionType
import app.core2.AppUpdateChecker
import app.core2.BuildType
import app.core2.SessionManager
import app.filter.ToastCreator
import app.http.ApiRequests
import app.json.ApiException
import app.richtext.RichTextFormatter
import app.ui.adapter.Card
import app.ui.adapter.CardAdd
import app.ui.adapter.DebugBanner
import app.ui.adapter.EditingBlockTitle
import app.ui.adapter.EndMarker
import app.ui.adapter.FilterItem
import app.ui.adapter.ListHeader
import app.ui.adapter.LoadingItem
import ui.base.BaseViewModel
import app.network.DelegatingJob
import app.network.FileRequestBody
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.preview.person.Person
import java.io.File

class CollectionViewModel(
    savedStateHandle: SavedStateHandle,
    val remoteSource: ApiClient,
    val appManager: AppUpdateChecker,
    val authManager: SessionManager,
) : BaseViewModel() {

    /**
     * Must be assigned before init's load parses a collection summary, or reading it throws.
     */
    lateinit var textFormatter: RichTextFormatter

    var description: List<Any>? = null
    var descriptionStyles: List<Any>? = null
    var name: String? = null
    /**
     * init sets these from isSubscribed, isFavourite and isPrivate, in that order;
     * submitCollectionCoroutine sends them as interactive, spoiler and nsfw.
     */
    var isPublic = false
    var isFeatured = false
    var isEditable = false

    /**
     * Set only when collectionId is present; it holds the initial load.
     */
    var pendingJob: Job? = null

    /**
     * Buffered, so send suspends only while the buffer is full; it carries toasts and
     * CreateEventData.
     */
    val eventChannel = Channel<Any>(Channel.BUFFERED)

    var collectionType = savedStateHandle.get<SectionType>("collectionType")
    val collectionId = savedStateHandle.get<Long?>("collectionId")
    val actionType = savedStateHandle.get<Int?>("actionType")
    /**
     * Falls back to the default source's apiSlug when no sourceId was saved.
     */
    val sourceId = savedStateHandle.get<String?>("sourceId") ?: SourceLookup.defaultSource.apiSlug

    /**
     * Starts with one empty block, so a new collection shows one section; a loaded collection
     * replaces it.
     */
    var items = arrayListOf(CollectionBlock())

    /**
     * Shows a loading placeholder while a collection loads; otherwise it stays null until init
     * publishes.
     */
    val uiState =
        MutableStateFlow<List<Any>?>(
            if (collectionId != null) {
                mutableListOf(LoadingItem)
            } else {
                null
            }
        )

    /**
     * Keyed by the attachment's equals and hashCode; cachedAttachmentCoroutine writes it inside
     * synchronized on this map.
     */
    val attachmentJobs = HashMap<AttachmentData, DelegatingJob<AttachmentData?>>()

    val isLoading = MutableLiveData(false)
    val isRefreshing = MutableLiveData(false)

    companion object {

        // Uploads the attachment's local file; null when its path can't be resolved or the upload fails.
        suspend fun uploadAttachment(
            viewModel: CollectionViewModel,
            attachment: AttachmentData,
            progressFlow: MutableStateFlow<Float>
        ): AttachmentData? {
            return try {
                // run is inline, so return null exits uploadAttachment after the notice is sent.
                val temp = File(
                    com.bumptech.glide.g_2.g0(
                        ru.zenvavo.LibApp.appContext,
                        Uri.parse(attachment.url)
                    ) ?: run {
                        viewModel.eventChannel.send(
                            ToastCreator.makeNotice("Image path not found.")
                        )
                        return null
                    }
                )
                // The FileRequestBody receives progressFlow along with the file.
                viewModel.remoteSource.uploadAttachment(
                    apiKey = SourceLookup.defaultSource.apiSlug,
                    bytes = byteArrayOf(),
                    id = "",
                    name = "content[]",
                    fileName = temp.name,
                    requestBody = FileRequestBody(
                        temp, ApiRequests.OCTET_STREAM_MEDIA_TYPE, progressFlow
                    )
                )
            } catch (error: Throwable) {
                // Rethrowing keeps coroutine cancellation from turning into a null result.
                if (error is CancellationException) throw error
                // Only an ApiException produces a user notice; every other error is printed and
                // yields null.
                if (error is ApiException) {
                    viewModel.eventChannel.send(error.toast)
                }
                error.printStackTrace()
                null
            }
        }
    }

    init {
        if (collectionId != null) {
            pendingJob = launchWithLoadingState(this, Dispatchers.Default) {
                val collection =
                    remoteSource.sourceApi.getCollection(
                        id = collectionId,
                        token = SourceLookup.defaultSource.apiSlug
                    )
                if (collection != null) {
                    // When actionType is 2, name and description stay unset, which matches
                    // canEditCollection returning false for 2.
                    if (actionType != 2) {
                        name = collection.name
                        // The tags also serve as the images passed to the summary parser.
                        descriptionStyles = collection.tags as List<Any>?
                        collection.summary?.let { summary ->
                            description = textFormatter.parseJson(
                                jsonModel = JSONObject(summary),
                                images = descriptionStyles as List<AttachmentData>?,
                                scale = 1f
                            )
                        }
                    }
                    collection.items?.let { items = it as ArrayList<CollectionBlock> }
                    isEditable = collection.isPrivate
                    isFeatured = collection.isFavourite
                    isPublic = collection.isSubscribed
                    // collectionType changes only when some SectionType key equals the slug;
                    // otherwise the saved value stays.
                    SectionType.values().firstOrNull {
                        it.key == collection.slug
                    }?.let { collectionType = it }
                }
                // Publishes even when the collection is null, which replaces the loading
                // placeholder.
                publishState()
            }
        } else {
            publishState()
        }
    }

    /**
     * submitCollectionCoroutine passes collectionId only when this is true.
     */
    fun canEditCollection(): Boolean {
        return collectionId != null && actionType != 2
    }

    /**
     * Order: header, a debug banner on TESTING builds, the filter item, then each block's title,
     * cards and add card, and finally EndMarker.
     */
    fun publishState() {
        val newList = buildList<Any> {
            add(ListHeader)

            if (appManager.buildType == BuildType.TESTING) {
                add(DebugBanner)
            }

            add(
                FilterItem().apply {
                    state = collectionType
                    title = name
                    list = description
                    tags = descriptionStyles
                }
            )

            items.forEachIndexed { index, collectionBlock ->
                add(
                    EditingBlockTitle().apply {
                        title = collectionBlock.title
                        pinned = true
                        // One block with two items gives true, one empty block gives false, and
                        // two or more blocks always give true.
                        hidden = if (items.size <= 1) {
                            items.getOrNull(0)?.items?.isNotEmpty() == true
                        } else {
                            true
                        }
                        order = index
                        version = items.size
                    }
                )

                // listIndex counts skipped entries too, so [Media, String, Person] yields cards
                // with index 0 and 2.
                collectionBlock.items?.let { itemList ->
                    itemList.mapIndexedNotNull { listIndex, any ->
                        when (any) {
                            is Media -> {
                                // index is the position inside the block; count is the
                                // block's index.
                                Card(
                                    title = any.name,
                                    subtitle = any.type,
                                    imageUrl = any.imageUrl,
                                    model = any,
                                    index = listIndex,
                                    count = index,
                                    checked = true,
                                )
                            }
                            is Person -> {
                                // A missing cover becomes an empty image URL.
                                Card(
                                    title = any.name,
                                    imageUrl = any.cover ?: "",
                                    model = any,
                                    index = listIndex,
                                    count = index,
                                    checked = true,
                                )
                            }
                            else -> {
                                null
                            }
                        }
                    }.run {
                        if (isNotEmpty()) {
                            addAll(this)
                        }
                    }
                }

                // The add card gets the block index and its item count, which is 0 when items is
                // null.
                add(CardAdd(index, collectionBlock.items?.size ?: 0))
            }

            add(EndMarker)
        }

        // StateFlow does not notify collectors when the new list equals the current value.
        uiState.value = newList
    }
}
