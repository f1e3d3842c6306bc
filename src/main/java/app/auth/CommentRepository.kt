/*
 * Wraps the comment endpoints reached through the host ApiHelper: a user's paged comment list,
 * pinning, adding, editing and deleting a comment, one comment thread, and a post's page of
 * threads. Each call builds a path or JSON body and sends it. It reads the "data" object, checks
 * any "toast" object in it, and turns each comment object into a Comment through parseComment,
 * using a UTC timestamp format made per call. Post and thread responses hold flat "root" and
 * "replies" arrays, which the companion's builders join into trees by matching parentId. Failures
 * come back as an ApiException carrying a Toast, or as a null result from the fetch methods.
 */
package app.auth

import api.ApiClient
import app.adapters.SelectableItem
import app.appbar.AppBarUtils
import app.bindings.ReceiverController
import app.checks.ArgumentChecks
import app.comments.CommentThread
import app.core2.SessionManager
import app.json.ApiException
import app.filter.ToastCreator
import app.media.util.MediaUtils
import app.network2.ApiHelper
import app.runtime.stripSpanTags
import app.sort.SortComparator
import app.util2.CommonUtils
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.math.ceil
import org.json.JSONObject
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.client.model.comment.StickyInfo
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser

class CommentRepository(
    apiClient: ApiClient,
    apiHelper: ApiHelper
) : ReceiverController(apiClient, apiHelper) {

    /**
     * Returns the items (null when none), the total count and the page count. The page count is
     * rounded up: items_count 45 with per_page 20 gives ceil(2.25) = 3, and items_count 0 gives 0.
     */
    suspend fun fetchUserComments(page: Int, profileId: Long, sort: String?): Triple<List<SelectableItem>?, Int, Int> {
        val response = (host as ApiHelper).getJsonObject(
            ArgumentChecks.buildPagePath(
                StringBuilder("/user/").append(profileId).append("/comments?page="),
                page,
                sort
            )
        ) ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        val data = response.optJSONArray("data")
            ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        // SimpleDateFormat is not thread-safe, so each call makes its own instance rather than
        // sharing one across coroutines.
        val format = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val meta = response.getJSONObject("meta")
        val totalCount = meta.getInt("items_count")
        // An ArrayList, as deleting one of the user's comments removes it from the list in place
        // (deleteCommentAndRemove); buildList's list is read-only.
        val items = ArrayList<SelectableItem>().apply {
            for (i in 0 until data.length()) {
                // Entries that are not objects are skipped. parseComment runs before the relation
                // check, so a malformed comment throws even when its relation is missing.
                val obj = data.optJSONObject(i) ?: continue
                val comment = parseComment(obj, format, null)
                val type = obj.getString("relation_type")
                val relation = obj.optJSONObject("relation") ?: continue
                val entity = MediaUtils.parseItem(obj.optInt("post_page", 1), type, relation)
                // The owner flag is true only when a user is logged in and their id equals
                // profileId. With no auth user it is false.
                val authUser = ((host as ApiHelper).second as SessionManager).authUser
                add(SelectableItem(comment, entity, authUser?.id == profileId, page))
            }
        }.takeIf { it.isNotEmpty() }
        return Triple(
            items,
            totalCount,
            ceil(totalCount / meta.getInt("per_page").toFloat()).toInt()
        )
    }

    /**
     * pin = true pins the comment and false unpins it. The returned Comment is parsed from the
     * response's data object.
     */
    suspend fun setCommentSticky(token: String, commentId: Long, pin: Boolean): Comment {
        val json = JSONObject().apply { put("sticky", pin) }
        val response = (host as ApiHelper).sendTypedApiRequest(
            "/api/comments/$commentId/sticky",
            json.toString(),
            token
        )
        val data = response?.optJSONObject("data")
            ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        val toastObj = data.optJSONObject("toast")
        if (toastObj != null) {
            val type = ToastCreator.typeOf(toastObj.getString("type"))
            // Only a toast whose mapped type is 3 aborts the call. Toasts of any other type are
            // ignored, and the data is still parsed as a comment.
            if (type == 3) throw ApiException(
                Toast(
                    type,
                    toastObj.getString("message")
                )
            )
        }
        val format = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        return parseComment(data, format, null)
    }

    suspend fun addComment(
        token: String,
        postId: Long,
        postType: String,
        text: JSONObject,
        replyTo: Comment?,
        page: Int?
    ): Comment {
        val json = JSONObject().apply {
            put("comment", text)
            // A reply sits one level below its target. Replying to comment 9 at level 1 whose
            // rootId is 7 sends level 2, parent 9, root 7.
            put("comment_level", if (replyTo != null) replyTo.level + 1 else 0)
            put("parent_comment", replyTo?.id ?: JSONObject.NULL)
            // When the target has no rootId, the target itself is the root. Replying to comment 7
            // with a null rootId sends root_id 7. Without a target, the keys are sent as explicit
            // JSON null, since org.json's put drops a key whose value is Kotlin null.
            put("root_id", replyTo?.rootId ?: replyTo?.id ?: JSONObject.NULL)
            put("post_id", postId)
            put("post_type", postType)
            // post_page is sent only when the caller knows the page, so the key is otherwise
            // absent.
            if (page != null) put("post_page", page)
        }
        val response = (host as ApiHelper).sendTypedApiRequest("/api/comments", json.toString(), token)
        val data = response?.optJSONObject("data")
            ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        val toastObj = data.optJSONObject("toast")
        if (toastObj != null) {
            val type = ToastCreator.typeOf(toastObj.getString("type"))
            if (type == 3) throw ApiException(
                Toast(
                    type,
                    toastObj.getString("message")
                )
            )
        }
        val format = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        return parseComment(data, format, null)
    }

    /**
     * Never throws for a missing body. With no toast in the response it returns a server-error
     * notice, and any toast type, errors included, is handed back for the caller to show.
     */
    suspend fun deleteComment(commentId: Long, token: String?): Toast {
        val response =
            (host as ApiHelper).sendApiRequest("/api/comments/$commentId", token)
        val toastObj = response?.optJSONObject("data")?.optJSONObject("toast")
            ?: return ToastCreator.makeNotice("Ошибка сервера")
        val type = ToastCreator.typeOf(toastObj.getString("type"))
        val message = toastObj.getString("message")
        return Toast(type, message)
    }

    suspend fun editComment(token: String, commentId: Long, text: JSONObject): Comment {
        val json = JSONObject().apply { put("comment", text) }
        val response = (host as ApiHelper).sendFlaggedApiRequest(
            AppBarUtils.buildPath(commentId, "/api/comments/"),
            json.toString(),
            token
        )
        val data = response?.optJSONObject("data")
            ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        val format = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val toastObj = data.optJSONObject("toast")
        // Unlike addComment and setCommentSticky, any toast here, whatever its type, is treated as
        // a failure.
        if (toastObj != null) throw ApiException(ToastCreator.fromJson(toastObj))
        return parseComment(data, format, null)
    }

    /**
     * Returns null when the response has no data or no root comment. Only the first element of
     * "root" is used, and the replies are attached under it by parentId.
     */
    suspend fun fetchCommentThread(
        postId: Long,
        commentId: Long,
        postType: String,
        token: String?
    ): CommentThread? {
        val path = AppBarUtils.appendParam(
            StringBuilder("/comments/").append(commentId).append("?post_id=").append(postId)
                .append("&post_type=").append(postType),
            "&",
            token
        )
        val response = (host as ApiHelper).getJsonObject(path)
        val data = response?.optJSONObject("data") ?: return null
        val format = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val repliesArr = data.optJSONArray("replies")
        val replies = repliesArr?.let { arr ->
            buildList {
                for (i in 0 until arr.length()) add(parseComment(arr.getJSONObject(i), format, null))
            }.takeIf { it.isNotEmpty() }
        }
        val rootArr = data.optJSONArray("root")
        // Return the root comment as a CommentThread with replies attached
        val rootObj = rootArr?.optJSONObject(0)
        return if (rootObj != null) buildCommentThread(parseComment(rootObj, format, null), replies)
        else null
    }

    /**
     * Makes two requests: the page of comments, then the post's sticky comment. Returns null only
     * when there are neither roots nor a sticky comment.
     */
    suspend fun fetchPostComments(
        page: Int,
        postId: Long,
        postType: String,
        sort: String?
    ): Triple<List<CommentThread>?, Comment?, Boolean>? {
        val path = AppBarUtils.appendParam(
            StringBuilder("/comments?page=").append(page).append("&post_id=").append(postId)
                .append("&post_type=").append(postType),
            "&",
            sort
        )
        val response = (host as ApiHelper).getJsonObject(path)
        val data = response?.optJSONObject("data") ?: return null
        val format = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val stickyResp = (host as ApiHelper).getJsonObject(
            "/comments/sticky?&post_id=$postId&post_type=$postType"
        )
        // Only the first sticky entry is used. Its "sticky_info" object is what fills the
        // Comment's StickyInfo.
        val stickyObj = stickyResp?.optJSONArray("data")?.optJSONObject(0)
        val repliesArr = data.optJSONArray("replies")
        val replies = repliesArr?.let { arr ->
            buildList {
                for (i in 0 until arr.length()) add(parseComment(arr.getJSONObject(i), format, null))
            }.takeIf { it.isNotEmpty() }
        }
        val rootArr = data.optJSONArray("root")
        val roots = rootArr?.let { arr ->
            buildList {
                for (i in 0 until arr.length()) {
                    val rootObj = arr.getJSONObject(i)
                    // Every root receives the whole flat replies list, and
                    // buildSortedCommentThread keeps only the descendants whose parent chain leads
                    // to that root.
                    add(buildSortedCommentThread(parseComment(rootObj, format, null), replies))
                }
            }.let { it.ifEmpty { null } }
        }
        // A sticky comment that fails to parse is ignored
        val sticky = runCatching {
            stickyObj?.let { parseComment(it, format, it.optJSONObject("sticky_info")) }
        }.getOrNull()
        return if (roots != null || sticky != null) {
            val meta = response?.optJSONObject("meta")
            // A missing meta gives hasNext = false. A meta present without "has_next_page" throws
            // a JSONException from getBoolean.
            val hasNext = meta?.getBoolean("has_next_page") == true
            Triple(roots, sticky, hasNext)
        } else null
    }

    companion object {

        /**
         * Recursively collects replies whose parentId equals this comment's id, then sorts them
         * with SortComparator(13). For replies [A(parent 1), B(parent A), C(parent 2)] and root 1,
         * the tree is 1 → A → B, and C is dropped. A comment with no children gets null rather
         * than an empty list. Each level filters the full list again.
         */
        fun buildCommentThread(comment: Comment, replies: List<Comment>?): CommentThread {
            val children = replies?.let { list ->
                val direct = list.filter { it.parentId == comment.id }
                direct.map { buildCommentThread(it, list) }
                    .sortedWith(SortComparator(13))
                    .takeIf { it.isNotEmpty() }
            }
            return CommentThread(comment, children?.let { ArrayList(it) })
        }

        /**
         * Same recursion as buildCommentThread, but the children at each level are sorted with
         * SortComparator(14).
         */
        fun buildSortedCommentThread(comment: Comment, replies: List<Comment>?): CommentThread {
            val children = replies?.let { list ->
                val direct = list.filter { it.parentId == comment.id }
                direct.map { buildSortedCommentThread(it, list) }
                    .sortedWith(SortComparator(14))
                    .takeIf { it.isNotEmpty() }
            }
            return CommentThread(comment, children?.let { ArrayList(it) })
        }

        /**
         * Throws a JSONException when a required field such as user, votes, id, comment,
         * comment_level, avatar or relation_id is missing. Optional values fall back instead of
         * failing.
         */
        fun parseComment(obj: JSONObject, format: SimpleDateFormat, stickyInfoObj: JSONObject?): Comment {
            val userObj = obj.getJSONObject("user")
            val votesObj = obj.getJSONObject("votes")
            // StickyInfo is built only when the caller passes a sticky_info object. Its team is
            // null when "team" is absent.
            val stickyInfo = stickyInfoObj?.let { si ->
                val teamObj = si.optJSONObject("team")
                val stickyAt = si.getString("sticky_at")
                val team = teamObj?.let { t ->
                    Team(
                        t.getLong("id"), t.getString("slug_url"), t.getString("name"),
                        t.getJSONObject("cover").getString("default")
                    )
                }
                StickyInfo(stickyAt, team)
            }
            val id = obj.getLong("id")
            val text = stripSpanTags(obj.getString("comment"))
            // A created_at value that is missing or unparsable yields 0 instead of failing the
            // whole comment.
            val createdAt = runCatching { format.parse(obj.getString("created_at"))?.time ?: 0L }
                .getOrDefault(0L)
            val level = obj.getInt("comment_level")
            // With org.json, optString returns "null" for a JSON null and "" for a missing key.
            // Both fail toLongOrNull, so a top-level comment gets a null parentId and rootId.
            val parentId = obj.optString("parent_comment").toLongOrNull()
            val rootId = obj.optString("root_id").toLongOrNull()
            // A numeric post_page is read as its string form. A value that is not numeric falls
            // back to page 1.
            val postPage = obj.getString("post_page").toIntOrNull() ?: 1
            val user = LibUser(
                userObj.getLong("id"), userObj.getString("username"),
                CommonUtils.toAbsoluteUrl(userObj.getJSONObject("avatar").getString("url"))
            )
            // The user's own vote is null when the "user" field is absent or not numeric.
            val votes = VoteData(votesObj.getInt("up"), votesObj.getInt("down"), votesObj.optString("user").toIntOrNull())
            val relationId = obj.getLong("relation_id")
            val relationType = obj.getString("relation_type")
            return Comment(id, text, createdAt, level, parentId, rootId, postPage, user, votes, relationType, relationId, stickyInfo)
        }
    }
}
