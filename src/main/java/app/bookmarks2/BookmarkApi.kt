package app.bookmarks2

import api.ApiClient
import app.bindings.ReceiverController
import app.filter.ToastCreator
import app.json.ApiException
import app.network2.ApiHelper
import app.util2.CommonUtils
import app.util2.getStringOrNull
import org.json.JSONObject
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
            val item = data.optJSONObject(i) ?: continue
            folders.add(
                Folder(
                    item.getInt("id"),
                    item.getString("name"),
                    item.optInt("items_count"),
                    item.optBoolean("is_public"),
                    item.optBoolean("is_system"),
                    item.optInt("position"),
                    item.optInt("parent_id"),
                    item.optJSONArray("site_ids")?.let(CommonUtils::jsonArrayToIntegers)
                )
            )
        }
        return folders.takeIf { it.isNotEmpty() }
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
        data.optJSONObject("toast")?.let { throw ApiException(ToastCreator.fromJson(it)) }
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
