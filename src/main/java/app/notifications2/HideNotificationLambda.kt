/*
 * Asks the server, through the view model's session API, to delete one notification by its mediaId
 * under the default source's API slug.
 */
package app.notifications2

import app.json.ApiException
import api.SourceLookup
import app.ui.adapter2.ContentItem

class HideNotificationLambda(
    private val viewModel: NotificationsViewModel,
    private val notification: ContentItem
) {
    suspend fun run() {
        try {
            val sessionApi = viewModel.remoteSource.sessionApi
            val sourceId = SourceLookup.defaultSource.apiSlug
            val notificationId = notification.model.mediaId
            sessionApi.deleteNotification(notificationId, sourceId)
        }
        catch (th: Throwable) {
            // Only an ApiException has a toast to queue for the user; every caught throwable is
            // printed and not rethrown.
            if (th is ApiException) {
                viewModel.eventChannel.send(th.toast)
            }
            th.printStackTrace()
        }
    }
}
