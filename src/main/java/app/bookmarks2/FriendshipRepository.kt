/*
 * Wraps the friendship endpoints. Status changes and removals go through
 * helper.sendFlaggedApiRequest or helper.sendApiRequest and throw ApiException with a "server
 * error" notice when "data" is missing. The two list methods read helper.getJsonObject and return
 * null when the response or its "data" array is missing or empty. They convert UTC timestamps to
 * dd.MM.yyyy and pair each page of FriendItem values with a has-next-page flag taken from "links".
 */
package app.bookmarks2

import api.ApiClient
import app.json.ApiException
import O9.FriendItem
import app.network2.ApiHelper
import app.bindings.ReceiverController
import app.util2.optNonEmptyString
import app.util2.toAbsoluteUrl
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.client.model.user.Friendship
import ru.zenvavo.client.model.user.LibUser

class FriendshipRepository(apiClient: ApiClient, private val helper: ApiHelper) : ReceiverController(apiClient, helper) {

    /**
     * Обновляет статус дружбы.
     * @param status Новый статус дружбы.
     * @return [Friendship] — объект со статусом дружбы.
     */
    suspend fun updateStatus(status: Int, targetId: Long, authUrl: String): Friendship {
        val url = "/api/friendship/$targetId"
        val payload = JSONObject().put("status", status)
        // The cast accepts only a JSONObject or null, and a null response falls through to the
        // server-error exception.
        val response = helper.sendFlaggedApiRequest(url, payload.toString(), authUrl) as JSONObject?
        val data = response?.optJSONObject("data")
            ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))

        val statusObj = data.optJSONObject("status")
        val toastObj = data.optJSONObject("toast")
        // A toast without a status object counts as a rejection, so that toast is thrown. A toast
        // sent alongside a status is ignored.
        if (toastObj != null && statusObj == null) {
            throw ApiException(ToastCreator.fromJson(toastObj))
        }

        // With no status object, all three flags are false. The id becomes null when it is absent,
        // empty or not numeric. If the status object exists but lacks one of these keys,
        // getBoolean throws JSONException.
        return Friendship(
            optNonEmptyString("id", data)?.toLongOrNull(),
            optNonEmptyString("comment", data),
            statusObj?.getBoolean("is_awaiting_confirmation") == true,
            statusObj?.getBoolean("is_friend") == true,
            statusObj?.getBoolean("is_requested") == true
        )
    }

    suspend fun bulkUpdateStatus(authUrl: String, status: Int): Toast {
        val response = helper.sendFlaggedApiRequest(
            "/api/friendship/bulk",
            JSONObject().put("status", status).toString(),
            authUrl
        ) as JSONObject?
        val toastObj = response?.optJSONObject("data")?.optJSONObject("toast")
        // A missing toast, at any level, gives a local server-error toast instead of an exception.
        return if (toastObj == null) {
            Toast(3, "Ошибка сервера")
        } else {
            // Locale.ROOT makes the uppercasing the same on every device locale, so "warning"
            // becomes "WARNING" even under a Turkish locale.
            Toast(
                ToastCreator.typeOf(toastObj.getString("type").uppercase(Locale.ROOT)),
                toastObj.getString("message")
            )
        }
    }

    suspend fun removeFriendship(targetId: Long): Boolean {
        // optString returns "" for a missing id, so the exception fires only when the response or
        // its "data" object is null. The id value itself is discarded.
        val response = helper.sendApiRequest("/api/friendship/$targetId") as JSONObject?
        response?.optJSONObject("data")?.optString("id")
            ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        return true
    }

    suspend fun getFriends(
        userId: Long,
        page: Int,
        queryString: String,
        targetId: Long?,
        callerId: Int
    ): Pair<List<FriendItem>, Boolean>? {
        // queryString is appended after '&' exactly as given, so the caller must supply it already
        // encoded.
        val response = helper.getJsonObject(
            "/friendship?page=$page&user_id=$userId&$queryString"
        ) as JSONObject? ?: return null

        val data = response.optJSONArray("data") ?: return null
        // The formatters are built fresh on each call, because SimpleDateFormat instances are not
        // thread-safe. Input is read as UTC, and output uses the default time zone.
        val inputFmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        val outputFmt = SimpleDateFormat("dd.MM.yyyy")
        // An empty page returns null, just like a missing array, so callers cannot tell the last
        // page from a failure.
        if (data.length() <= 0) return null

        val items = mutableListOf<FriendItem>()
        for (i in 0 until data.length()) {
            val entry = data.getJSONObject(i)
            val userObj = entry.getJSONObject("user")
            var comment = entry.getString("comment")
            val followedId = userObj.getLong("id")
            val entryId = entry.getLong("id")
            val nickname = userObj.getString("username")
            val avatarObj = userObj.optJSONObject("avatar")
            val avatarUrl = avatarObj?.getString("url")?.let { if (avatarObj != null && it != null) it.toAbsoluteUrl() else null }
            val libUser = LibUser(followedId, nickname, avatarUrl)
            // getString turns a JSON null into the text "null", which this check clears together
            // with the empty string.
            if (comment == "null" || comment.isEmpty()) comment = null
            // A malformed timestamp throws ParseException and aborts the whole page.
            val dateStr = entry.getString("created_at")?.let { inputFmt.parse(it)?.let(outputFmt::format) }
            // The first flag is true when the listed user is the target, and the second when this
            // friend is. Both are false when targetId is null.
            items.add(
                FriendItem(
                    entryId,
                    libUser,
                    comment,
                    dateStr,
                    targetId != null && userId == targetId,
                    targetId != null && followedId == targetId,
                    callerId
                )
            )
        }

        // The next page is assumed to exist unless links.next reads "null". A missing "links"
        // object throws.
        val hasNext = response.getJSONObject("links").getString("next") != "null"
        return Pair(items, hasNext)
    }

    /**
     * Получает список взаимных друзей с целевым пользователем.
     * @param targetId ID целевого пользователя.
     * @param page Номер страницы результатов.
     * @return [Pair] с списком объектов [FriendItem] и признаком наличия следующей страницы.
     */
    suspend fun getMutualFriends(targetId: Long, page: Int): Pair<List<FriendItem>, Boolean>? {
        val response = helper.getJsonObject(
            "/friendship/$targetId/mutual?page=$page"
        ) as JSONObject? ?: return null

        val data = response.optJSONArray("data") ?: return null
        val inputFmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        val outputFmt = SimpleDateFormat("dd.MM.yyyy")
        if (data.length() <= 0) return null

        val items = mutableListOf<FriendItem>()
        for (i in 0 until data.length()) {
            val entry = data.getJSONObject(i)
            val userObj = entry.getJSONObject("user")
            var comment = entry.getString("comment")
            val createdAt = optNonEmptyString("created_at", entry)
            // A missing or non-numeric entry id becomes -1.
            val entryId = optNonEmptyString("id", entry)?.toLongOrNull() ?: -1L
            val libUser = LibUser(
                userObj.getLong("id"),
                userObj.getString("username"),
                userObj.optJSONObject("avatar")?.getString("url")
                    ?.let { if (it != null) it.toAbsoluteUrl() else null }
            )
            if (comment == "null" || comment.isEmpty()) comment = null
            val dateStr = createdAt?.let { inputFmt.parse(it)?.let(outputFmt::format) }
            // Mutual entries use fixed flags true and false and the value 4, in the positions
            // where getFriends passes its computed flags and callerId.
            items.add(FriendItem(entryId, libUser, comment, dateStr, true, false, 4))
        }

        // A missing "links" object here means there is no next page, rather than an error.
        val hasNext = response.optJSONObject("links")?.let { optNonEmptyString("next", it) } != null
        return Pair(items, hasNext)
    }
}
