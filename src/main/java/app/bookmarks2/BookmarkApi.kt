package app.bookmarks2

import android.graphics.Color
import api.ApiClient
import app.bindings.ReceiverController
import app.filter.ToastCreator
import app.json.ApiException
import app.network2.ApiHelper
import app.util2.CommonUtils
import app.util2.getStringOrNull
import org.json.JSONArray
import org.json.JSONObject
import ru.zenvavo.client.model.Toast
import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

/** Bookmark folders and the reading progress saved into a bookmark. */
class BookmarkApi(apiClient: ApiClient, private val helper: ApiHelper) : ReceiverController(apiClient, helper) {

    /**
     * The folders of [userId] (the signed-in user's when null), in the server's order. Null when
     * the request fails or the user has no folders.
     */
    suspend fun fetchFolders(siteId: String, userId: Long?): List<Folder>? {
        val path = if (userId != null) "/bookmarks/folders?user_id=$userId" else "/bookmarks/folders"
        val data = helper.getJsonObject(path, siteId)?.optJSONArray("data") ?: return null
        val folders = ArrayList<Folder>(data.length())
        for (i in 0 until data.length()) {
            folders.add(parseFolder(data.optJSONObject(i) ?: continue))
        }
        return folders.takeIf { it.isNotEmpty() }
    }

    private fun parseFolder(item: JSONObject) = Folder(
        item.getInt("id"),
        item.getString("name"),
        item.optInt("items_count"),
        item.optBoolean("is_public"),
        item.optBoolean("is_system"),
        colorOf(item, "color"),
        colorOf(item, "text_color"),
        item.optJSONArray("site_ids")?.let(CommonUtils::jsonArrayToIntegers)
    )

    /** The answer's "#rrggbb" under [key] as an ARGB colour (a folder's colour and its text colour); 0 when it has none. */
    private fun colorOf(item: JSONObject, key: String): Int = item.optString(key).takeIf { it.startsWith("#") }?.let(Color::parseColor) ?: 0

    /** The reply's "data" object; a missing reply or an error toast in it becomes an ApiException. */
    private fun dataOf(response: JSONObject?): JSONObject {
        val json = response ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        json.optJSONObject("toast")?.takeIf { it.optString("type") == "error" }?.let { throw ApiException(ToastCreator.fromJson(it)) }
        return json.optJSONObject("data") ?: throw ApiException(ToastCreator.makeNotice(json.optString("message", "Ошибка сервера")))
    }

    /** The reply's toast, for the calls that answer with one only. */
    private fun toastOf(response: JSONObject?): Toast = ToastCreator.fromJson(dataOf(response).getJSONObject("toast"))

    /** Creates the signed-in user's folder [name]. */
    suspend fun createFolder(siteId: String, name: String): Folder =
        parseFolder(dataOf(helper.sendTypedApiRequest("/api/bookmarks/folders", JSONObject().put("name", name).toString(), siteId)))

    /** Renames folder [folderId], sets whether it is public, whether it notifies, and its colour ("#rrggbb"). */
    suspend fun updateFolder(siteId: String, folderId: Int, name: String, isPublic: Boolean, notify: Boolean, color: String): Folder {
        val body = JSONObject().put("name", name).put("is_public", isPublic).put("notify", notify).put("color", color)
        return parseFolder(dataOf(helper.sendFlaggedApiRequest("/api/bookmarks/folders/$folderId", body.toString(), siteId)))
    }

    /** Deletes folder [folderId]; its bookmarks go to folder [moveTo], or are deleted with it when it is -1. */
    suspend fun deleteFolder(siteId: String, folderId: Int, moveTo: Int): Toast =
        toastOf(helper.sendApiRequest("/api/bookmarks/folders/$folderId?move_to=$moveTo", siteId = siteId))

    /** Saves the folders' order as [folderIds] gives it. */
    suspend fun saveFolders(source: String, folderIds: Array<Int>): Toast =
        toastOf(helper.sendFlaggedApiRequest("/api/bookmarks/folders/order", JSONObject().put("folders", JSONArray(folderIds)).toString(), source))

    /** Each folder's name and bookmark count by folder id, for [userId] (the signed-in user when null). */
    suspend fun fetchFolderCounts(siteId: String, userId: Long?): HashMap<Int, Pair<String, Int>>? {
        val folders = fetchFolders(siteId, userId) ?: return null
        return HashMap(folders.associate { it.id to (it.name to it.order) })
    }

    /** Puts the title [mediaId] ([slugUrl]) into folder [status], moving it when it is bookmarked already. */
    suspend fun createBookmark(status: Int, mediaId: Long, slugUrl: String, sourceId: String): Bookmark {
        val body = JSONObject().put("media_id", mediaId).put("media_slug", slugUrl).put("status", status)
        val data = dataOf(helper.sendTypedApiRequest("/api/bookmarks", body.toString(), sourceId))
        return Bookmark(data.getLong("id"), data.getInt("status"))
    }

    suspend fun deleteBookmark(bookmarkId: Long, mediaId: Long, sourceId: String): Toast =
        toastOf(helper.sendApiRequest("/api/bookmarks/$bookmarkId?media_id=$mediaId", siteId = sourceId))

    /**
     * One page of the bookmarks of [userId] (the signed-in user's when null); [query] is appended
     * raw and starts with "&" (status, sort_by, sort_type, q). Returns the page's titles and
     * whether a next page exists.
     */
    suspend fun loadBookmarks(sourceId: String, page: Int, query: String, userId: Long?): Pair<List<BookmarkModel>, Boolean>? {
        val user = if (userId != null) "&user_id=$userId" else ""
        val response = helper.getJsonObject("/bookmarks?page=$page$user$query", sourceId) ?: return null
        val data = response.optJSONArray("data") ?: throw ApiException(ToastCreator.makeNotice(response.optString("message", "Ошибка сервера")))
        val items = List(data.length()) { i ->
            val item = data.getJSONObject(i)
            val media = item.getJSONObject("media")
            BookmarkModel(
                CommonUtils.parseMedia(media),
                Bookmark(item.getLong("id"), item.getInt("status")),
                null,
                null,
                media.optJSONObject("items_count")?.optString("uploaded").orEmpty()
            )
        }
        return items to (response.optJSONObject("meta")?.optBoolean("has_next_page") ?: false)
    }

    /**
     * Saves the progress ([timestamp], [currentPage] of [totalPages]) of the title [slugUrl] into
     * its bookmark with [status], and returns the chapter the server now marks as read (null
     * without one) with the bookmark.
     */
    suspend fun saveBookmarkProgress(
        siteId: String,
        timestamp: Long,
        slugUrl: String,
        mediaType: String,
        status: Int,
        currentPage: Int,
        totalPages: Int
    ): Pair<Chapter?, Bookmark> {
        val body = JSONObject().apply {
            put("media_slug", slugUrl)
            put("media_type", mediaType)
            put("status", status)
            put("timestamp", timestamp)
            put("page", currentPage)
            put("pages_count", totalPages)
        }.toString()
        val response = helper.sendTypedApiRequest("/api/bookmarks/progress", body, siteId)
        val data = response?.optJSONObject("data")
            ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        data.optJSONObject("toast")?.takeIf { it.optString("type") == "error" }?.let { throw ApiException(ToastCreator.fromJson(it)) }
        val meta = data.optJSONObject("meta")
        val chapter = data.optJSONObject("item")?.let {
            val id = it.getLong("id")
            val branchId = it.getString("branch_id").toLongOrNull()
            Chapter(
                id,
                it.getString("volume"),
                meta?.getStringOrNull("item_number") ?: it.getString("number"),
                it.getStringOrNull("name") ?: "",
                it.optInt("item_number"),
                if (branchId != null) arrayListOf(Branch(id, branchId)) else null,
                data.optInt("progress", 1)
            )
        }
        return chapter to Bookmark(data.getLong("id"), data.getInt("status"))
    }
}
