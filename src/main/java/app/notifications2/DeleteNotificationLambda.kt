/*
 * Asks the server, through the view model's session API, to mark one notification read by its
 * mediaId under the default source's API slug.
 */
package app.notifications2

import app.json.ApiException
import api.SourceLookup
import app.ui.adapter2.ContentItem

class DeleteNotificationLambda(
    private val viewModel: NotificationsViewModel,
    private val notification: ContentItem
) {

    suspend fun run() {
        try {
            val sessionApi = viewModel.remoteSource.sessionApi
            val sourceId = SourceLookup.defaultSource.apiSlug
            val notificationId = notification.model.mediaId
            sessionApi.markNotificationRead(notificationId, sourceId)
        }
        catch (th: Throwable) {
            // Only an ApiException carries a toast to show; any other throwable is just printed,
            // and none is rethrown.
            if (th is ApiException) {
                viewModel.eventChannel.send(th.toast)
            }
            th.printStackTrace()
        }
    }
}
