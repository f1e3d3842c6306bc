package app.notifications2

import app.json.ApiException
import api.SourceLookup
import app.ui.adapter2.ContentItem

class DeleteNotificationLambda(
    private val viewModel: NotificationsViewModel,
    private val notification: ContentItem
) {

    /**
     * Failures never propagate: an ApiException sends its event to the view model's channel, and
     * every throwable is only printed.
     */
    suspend fun run() {
        try {
            val sessionApi = viewModel.remoteSource.getSessionApi()
            val sourceId = SourceLookup.getDefaultSource().sourceId
            val notificationId = notification.model.id
            sessionApi.markNotificationRead(notificationId, sourceId)
        }
        catch (th: Throwable) {
            if (th is ApiException) {
                viewModel.eventChannel.send(th.event)
            }
            th.printStackTrace()
        }
    }
}
