package app.attachment

import app.collection3.CollectionApi
import app.json.ApiException
import org.json.JSONObject
import kotlin.coroutines.cancellation.CancellationException
import ru.zenvavo.client.formatting.json.model.AttachmentData

/**
 * Submits the collection and emits CreateEventData on success. An ApiException emits its own
 * event, and any other Throwable is only printed, so the caller never sees a failure.
 * Cancellation is rethrown.
 */
internal suspend fun submitCollectionCoroutine(
    viewModel: CollectionViewModel,
    content: JSONObject,
    attachments: ArrayList<AttachmentData>
) {
    try {
        val api = viewModel.remoteSource.sourceApi
        // collectionId is sent only when canEditCollection() holds. With actionType 2, or a new
        // collection, it is null. An empty attachment list is sent as null.
        val collection =
            api.submitCollection(
                purchase = viewModel.sourceId,
                type = viewModel.collectionType!!.key,
                title = viewModel.name!!,
                description = content,
                images = attachments.takeIf { it.isNotEmpty() },
                interactive = viewModel.isPublic,
                spoiler = viewModel.isFeatured,
                nsfw = viewModel.isEditable,
                blocks = viewModel.items.mapTo(ArrayList()) { it.indexedCopy() },
                user = viewModel.authManager.authUser!!,
                collectionId = viewModel.collectionId.takeIf { viewModel.canEditCollection() }
            )
        viewModel.eventChannel.send(CreateEventData(collection))
    } catch (error: ApiException) {
        viewModel.eventChannel.send(error.toast)
        error.printStackTrace()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        error.printStackTrace()
    }
}
