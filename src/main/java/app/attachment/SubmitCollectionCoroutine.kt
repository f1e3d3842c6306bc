package app.attachment

import app.collection3.CollectionApi
import app.json.ApiException
import org.json.JSONObject
import ru.zenvavo.client.formatting.json.model.AttachmentData

/**
 * Submits the collection and emits CreateEventData on success. An ApiException emits its own
 * event, and any other Throwable is only printed, so the caller never sees a failure.
 */
internal suspend fun submitCollectionCoroutine(
    viewModel: CollectionViewModel,
    content: JSONObject,
    attachments: ArrayList<AttachmentData>
) {
    try {
        val api = viewModel.remoteSource.sourceApi.value as CollectionApi
        // collectionId is sent only when canEditCollection() holds. With actionType 2, or a new
        // collection, it is null. An empty attachment list is sent as null.
        val collection =
            api.submitCollection(
                sourceId = viewModel.sourceId,
                collectionType = viewModel.collectionType!!.key,
                name = viewModel.name!!,
                content = content,
                attachments = attachments.takeIf { it.isNotEmpty() },
                isPublic = viewModel.isPublic,
                isFeatured = viewModel.isFeatured,
                isEditable = viewModel.isEditable,
                items = viewModel.items.map { it.indexedCopy() },
                authUser = viewModel.authManager.authUser,
                collectionId = viewModel.collectionId.takeIf { viewModel.canEditCollection() }
            )
        viewModel.eventChannel.send(CreateEventData(collection))
    } catch (error: ApiException) {
        viewModel.eventChannel.send(error.event)
        error.printStackTrace()
    } catch (error: Throwable) {
        error.printStackTrace()
    }
}
