package app.bookmarks2

import api.ApiClient
import app.bindings.ReceiverController
import app.feed.ContentKey
import app.feed.TextFeedItem
import app.filter.ToastCreator
import app.json.ApiException
import app.network2.ApiHelper
import app.notification.NotificationType
import app.parse.MangaEventParser
import app.parse.NotificationParser
import app.parse.UserEventParser
import app.ui.adapter2.ContentItem
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

/** The signed-in user's notifications: their counts, pages, and read and delete actions. */
class NotificationApi(apiClient: ApiClient, private val helper: ApiHelper) : ReceiverController(apiClient, helper) {

    /**
     * Counts keyed by read state ("all", "read", "unread"), each a list indexed like the
     * notification tabs, with the total at index 0. Null when the request fails.
     */
    suspend fun getNotificationCounts(siteId: String): HashMap<String, List<Int>>? {
        val data = helper.getJsonObject("/notifications/count", siteId)?.optJSONObject("data") ?: return null
        val counts = HashMap<String, List<Int>>()
        for (key in data.keys()) {
            val array = data.optJSONArray(key) ?: continue
            counts[key] = List(array.length()) { array.optInt(it) }
        }
        return counts.takeIf { it.isNotEmpty() }
    }

    /**
     * One page of notifications; [query] is appended raw and starts with "&". Returns the items
     * (null for an empty page), the server's page size and whether a next page exists.
     */
    suspend fun getNotifications(page: Int, siteId: String, query: String): Triple<List<ContentItem>?, Int, Boolean>? {
        val response = helper.getJsonObject("/notifications?page=$page$query", siteId) ?: return null
        val data = response.optJSONArray("data")
            ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val items = ArrayList<ContentItem>(data.length())
        for (i in 0 until data.length()) {
            val obj = data.optJSONObject(i) ?: continue
            val type = NotificationType.valueOf(obj.getString("notification_type").uppercase(Locale.ROOT))
            items.add(ContentItem(parseModel(obj, format), type, !obj.isNull("read_at")))
        }
        val meta = response.optJSONObject("meta")
        return Triple(
            items.takeIf { it.isNotEmpty() },
            meta?.optInt("per_page", 15) ?: 15,
            meta?.optBoolean("has_next_page") ?: false
        )
    }

    /** Marks one notification read. */
    suspend fun markNotificationRead(id: Long, siteId: String) {
        val response = helper.sendFlaggedApiRequest("/api/notifications/$id/read", null, siteId)
        checkToast(response)
    }

    suspend fun deleteNotification(id: Long, siteId: String) {
        val response = helper.sendApiRequest("/api/notifications/$id", siteId = siteId)
        checkToast(response)
    }

    /**
     * Marks every notification of the tab [type] read; [read] limits it to the read (true) or
     * unread (false) ones, null takes all. True when the server accepted it.
     */
    suspend fun markBulkRead(siteId: String, type: String, read: Boolean?): Boolean {
        val body = JSONObject().apply {
            put("notification_type", type)
            put("read_type", when (read) { null -> "all"; true -> "read"; false -> "unread" })
        }.toString()
        val response = helper.sendFlaggedApiRequest("/api/notifications/read", body, siteId)
        checkToast(response)
        return true
    }

    /** A missing reply, or an error toast in it, becomes an ApiException. */
    private fun checkToast(response: JSONObject?) {
        val json = response ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        val toast = json.optJSONObject("toast") ?: json.optJSONObject("data")?.optJSONObject("toast")
        if (toast != null && toast.optString("type") == "error") {
            throw ApiException(ToastCreator.fromJson(toast))
        }
    }

    /** The parser follows what the notification's data holds: a comment, a title or a user. */
    private fun parseModel(obj: JSONObject, format: SimpleDateFormat): ContentKey {
        val data = obj.optJSONObject("data")
        return when {
            data == null -> TextFeedItem(
                obj.getLong("id"), obj.getJSONObject("content"),
                format.parse(obj.getString("created_at"))?.time ?: 0L, null
            )
            data.has("comment") || data.has("link") -> NotificationParser.parse(obj, format)
            data.has("manga") -> MangaEventParser.parse(obj, format)
            else -> UserEventParser.parse(obj, format)
        }
    }
}
