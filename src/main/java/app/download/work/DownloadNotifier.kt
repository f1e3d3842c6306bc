/*
 * Holds a notification builder that other code fills in and posts under id 1. It also builds
 * broadcast intents for the download receiver, carrying an action, the episode URL as data and an
 * optional fallback path under the extra "source".
 */
package app.download.work

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import ru.zenvavo.client.download.worker.MediaDownloadReceiver

class DownloadNotifier(val context: Context) {
    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Starts null; showNotification posts nothing while it stays null.
     */
    var builder: NotificationCompat.Builder? = null
    var lastText: String? = null

    // Posts the current builder state, if any, as notification 1
    fun showNotification() {
        builder?.let {
            notificationManager.notify(1, it.build())
        }
    }

    fun createPendingIntent(
        action: String,
        episodeUrl: String,
        fallbackPath: String?
    ): PendingIntent {
        val intent = Intent(context, MediaDownloadReceiver::class.java).apply {
            this.action = action
            data = Uri.parse(episodeUrl)
            if (fallbackPath != null) putExtra("source", fallbackPath)
        }
        // PendingIntent identity ignores extras, so a second call with the same action and URL
        // cancels the earlier intent and replaces it.
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
