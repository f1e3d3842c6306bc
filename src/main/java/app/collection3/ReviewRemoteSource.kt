/*
 * Sends review create and update requests and fetches single reviews and review pages through the
 * ApiHelper held as host, turning the server's JSON into ExtendedReview or Review objects.
 * createReview builds the request body, picks one of two send methods depending on whether
 * reviewPointer is set, and turns field error arrays or a toast in the reply into ApiException
 * before parsing. fetchReview reuses parseReview. fetchReviewsPage parses list entries inline with
 * stricter required keys. Any call that gets no usable data object throws ApiException with a
 * notice toast.
 */
package app.collection3

import app.bindings.ReceiverController
import app.json.ApiException
import app.filter.ToastCreator
import app.network2.ApiHelper
import app.util2.CommonUtils
import api.ApiClient
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.StringPair
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.review.ExtendedReview
import ru.zenvavo.client.model.review.Review
import ru.zenvavo.client.model.user.LibUser

/**
 * Every request method casts host to ApiHelper, so the host passed up to ReceiverController must
 * be an ApiHelper or each call fails with ClassCastException.
 */
class ReviewRemoteSource(
    apiClient: ApiClient,
    apiHelper: ApiHelper
) : ReceiverController(apiClient, apiHelper) {

    /**
     * Builds an ExtendedReview from one review object. Missing required keys such as id, title,
     * content, status, type, evaluation, related, site_id, created_at and, when tempUser is null,
     * user throw JSONException from the getX calls. Missing votes, views, ratings, attachments,
     * background and metadata fall back to zero, null or false.
     */
    private fun parseReview(json: JSONObject, tempUser: LibUser? = null): ExtendedReview {
        // The pattern reads the trailing Z as a literal, so times only come out right because the
        // zone is forced to UTC on the next line; a new formatter per call keeps SimpleDateFormat,
        // which is not thread-safe, out of shared state.
        val dateformat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // Without a votes object both counts become 0 and userVote stays null; a user value that
        // is empty or not an integer also gives null.
        val votes = json.optJSONObject("votes")
        val related = json.getJSONObject("related")

        // createdAt and updatedAt are epoch milliseconds, and updatedAt stays null when its key is
        // missing or empty.
        return ExtendedReview(
            id = json.getLong("id"),
            title = json.getString("title"),
            content = json.getJSONObject("content"),
            views = json.optInt("views"),
            commentsCount = json.optInt("comments_count"),
            status = json.getJSONObject("status").let { s ->
                StringPair(s.getString("id"), s.getString("label"))
            },
            type = json.getJSONObject("type").let { t ->
                StringPair(t.getString("id"), t.getString("label"))
            },
            evaluation = json.getJSONObject("evaluation").let { e ->
                StringPair(e.getString("id"), e.getString("label"))
            },
            vote = VoteData(
                upVotes = votes?.optInt("up") ?: 0,
                downVotes = votes?.optInt("down") ?: 0,
                userVote = votes?.let { v ->
                    CommonUtils.optNonEmptyString("user", v)?.let { it.toIntOrNull() }
                }
            ),
            media = Media(
                CommonUtils.getLocalizedName(related),
                CommonUtils.toAbsoluteUrl(related.getJSONObject("cover").getString("default")),
                related.getString("slug_url"),
                related.getJSONObject("rating").getString("averageFormated"),
                related.getJSONObject("type").getString("label"),
                related.getString("model"),
                related.getString("site"),
                related.getLong("id")
            ),
            backdropUrl = related.optJSONObject("background").let {
                // A background whose filename is missing or empty gives no backdrop, even if it
                // carries a url.
                if (it == null || CommonUtils.optNonEmptyString("filename", it) == null) {
                    null
                } else {
                    CommonUtils.toAbsoluteUrl(it.getString("url"))
                }
            },
            siteId = json.getString("site_id"),
            createdAt = dateformat.parse(json.getString("created_at"))?.time ?: -1L,
            updatedAt = CommonUtils.optNonEmptyString("updated_at", json)?.let { s -> dateformat.parse(s)?.time },
            user = if (tempUser == null) {
                // With no tempUser, the author is read from the nested user object, and the avatar
                // path is made absolute.
                val userJson = json.getJSONObject("user")
                val userId = userJson.getLong("id")
                val username = userJson.getString("username")
                val avatarUrl = CommonUtils.toAbsoluteUrl(
                    userJson.getJSONObject("avatar").getString("url")
                )
                LibUser(userId, username, avatarUrl)
            } else {
                // A supplied tempUser is used as is, so the JSON need not contain a user object at
                // all.
                tempUser
            },
            ratings = json.optJSONArray("rating")?.let { array ->
                val list = ArrayList<StringPair>(array.length())
                for (index in 0 until array.length()) {
                    // Entries that are not objects are skipped rather than failing the whole
                    // review.
                    val r = array.optJSONObject(index) ?: continue
                    list.add(StringPair(r.getString("label"), r.getString("value")))
                }
                // An array with no usable entries becomes null, so an empty array and a missing
                // key look the same to callers.
                list.takeIf { it.isNotEmpty() }
            },
            attachments = json.optJSONArray("attachments")?.let { array ->
                val list = ArrayList<AttachmentData>(array.length())
                for (index in 0 until array.length()) {
                    val a = array.optJSONObject(index) ?: continue
                    list.add(
                        AttachmentData(
                            filename = CommonUtils.optNonEmptyString("filename", a),
                            name = CommonUtils.optNonEmptyString("name", a),
                            extension = CommonUtils.optNonEmptyString("extension", a),
                            width = a.optInt("width"),
                            height = a.optInt("height"),
                            url = a.getString("url")
                        )
                    )
                }
                list.takeIf { it.isNotEmpty() }
            },
            disableComments = json.optJSONObject("metadata")
                ?.optJSONObject("settings")
                ?.optBoolean("disable_comments") ?: false
        )
    }

    /**
     * reviewId and reviewable name the item being reviewed, while reviewPointer, when set, is the
     * id of an existing review to update.
     */
    suspend fun createReview(
        token: String,
        title: String,
        type: String,
        status: String,
        reviewId: Long,
        reviewable: String,
        evaluation: String,
        content: JSONObject?,
        attachmentArray: ArrayList<AttachmentData>?,
        ratings: List<StringPair>,
        disableComments: Boolean,
        tempUser: LibUser? = null,
        reviewPointer: Long? = null
    ): ExtendedReview {
        // Written under the same metadata.settings.disable_comments path that parseReview reads
        // back.
        val metadata = JSONObject().apply {
            put("settings", JSONObject().put("disable_comments", disableComments))
        }
        val bodyObject = JSONObject().apply {
            val attachments = JSONArray()
            // A null attachmentArray still sends an empty attachments array, so the key is always
            // present.
            attachmentArray?.map { it.toJson() }?.forEach { attachments.put(it) }
            put("attachments", attachments)
            put("title", title)
            put("type", type)
            put("status", status)
            put("reviewable_id", reviewId)
            put("reviewable_type", reviewable)
            put("evaluation", evaluation)
            // The title is sent under both title and name.
            put("name", title)
            // Null content is sent as JSON null, so the key is still present in the body.
            put("content", content ?: JSONObject.NULL)
            put("metadata", metadata)
            val ratingsArray = JSONArray()
            // Each rating's second value must be integer text, e.g. ("Plot", "8") becomes
            // {"label":"Plot","value":8}. A value like "8.5" throws NumberFormatException before
            // any request is sent.
            ratings.forEach { rating ->
                ratingsArray.put(
                    JSONObject()
                        .put("label", rating.first)
                        .put("value", rating.second.toInt())
                )
            }
            put("user_rating", ratingsArray)
        }
        // An existing review id means the review is updated instead of created
        val response = if (reviewPointer == null) {
            (host as ApiHelper).sendTypedApiRequest(
                "/api/reviews",
                bodyObject.toString(),
                token
            )
        } else {
            (host as ApiHelper).sendFlaggedApiRequest(
                "/api/reviews/$reviewPointer",
                bodyObject.toString(),
                token
            )
        }

        // A null response, or one without a data object, becomes an ApiException with a notice
        // toast.
        val data = response?.optJSONObject("data") ?: throw ApiException(
            ToastCreator.makeNotice("Ошибка сервера")
        )
        // Validation errors come back inside data as arrays of messages keyed by field. The fields
        // are checked in the order title, type, content, user_id, and only the first message of
        // the first field found is thrown.
        data.optJSONArray("title")?.getString(0)?.let { text ->
            throw ApiException(Toast(3, text))
        }
        data.optJSONArray("type")?.getString(0)?.let { text ->
            throw ApiException(Toast(3, text))
        }
        data.optJSONArray("content")?.getString(0)?.let { text ->
            throw ApiException(Toast(3, text))
        }
        data.optJSONArray("user_id")?.getString(0)?.let { text ->
            throw ApiException(Toast(3, text))
        }
        // A toast object in data is checked only after the field errors and is thrown as the
        // server built it.
        data.optJSONObject("toast")?.let { toastObject ->
            throw ApiException(ToastCreator.fromJson(toastObject))
        }
        // Reached only when data has no error arrays or toast. Passing tempUser on lets the reply
        // skip the user object.
        return parseReview(data, tempUser)
    }

    suspend fun fetchReview(
        reviewId: Long,
        token: String
    ): ExtendedReview {
        // A null response or one without a data object falls through to the same notice-toast
        // ApiException.
        val response = (host as ApiHelper).getJsonObject(
            "/reviews/$reviewId",
            token
        )
        return response?.optJSONObject("data")?.let { parseReview(it) }
            ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
    }

    /**
     * offset is sent as the page number. userFilter is appended as is, so it must bring its own
     * separator, e.g. offset 2 and "&user_id=5" give "/reviews?page=2&user_id=5".
     */
    suspend fun fetchReviewsPage(
        offset: Int,
        token: String,
        userFilter: String
    ): Pair<List<Review>, Boolean>? {
        val response = (host as ApiHelper).getJsonObject(
            "/reviews?page=$offset$userFilter",
            token
        )
        // A missing data array throws. An empty array is handled below by returning null.
        val rawData = response?.optJSONArray("data")
            ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        // Same UTC formatter setup as parseReview, created once and reused for every entry on the
        // page.
        val dateformat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val data = ArrayList<Review>(rawData.length())
        for (index in 0 until rawData.length()) {
            val media = rawData.optJSONObject(index) ?: continue
            // Unlike parseReview, votes, views, comments_count and the up and down counts are
            // required here, so one entry missing them throws JSONException and the whole page is
            // lost.
            val votes = media.getJSONObject("votes")
            val related = media.getJSONObject("related")
            data.add(
                Review(
                    id = media.getLong("id"),
                    title = media.getString("title"),
                    content = media.getJSONObject("content"),
                    views = media.getInt("views"),
                    commentsCount = media.getInt("comments_count"),
                    status = media.getJSONObject("status").let { StringPair(it.getString("id"), it.getString("label")) },
                    type = media.getJSONObject("type").let { StringPair(it.getString("id"), it.getString("label")) },
                    evaluation = media.getJSONObject("evaluation").let { StringPair(it.getString("id"), it.getString("label")) },
                    vote = VoteData(
                        upVotes = votes.getInt("up"),
                        downVotes = votes.getInt("down"),
                        userVote = CommonUtils.optNonEmptyString("user", votes)?.let { it.toIntOrNull() }
                    ),
                    media = Media(
                        CommonUtils.getLocalizedName(related),
                        CommonUtils.toAbsoluteUrl(related.getJSONObject("cover").getString("default")),
                        related.getString("slug_url"),
                        related.getJSONObject("rating").getString("averageFormated"),
                        related.getJSONObject("type").getString("label"),
                        related.getString("model"),
                        related.getString("site"),
                        related.getLong("id")
                    ),
                    backdropUrl = related.optJSONObject("background")?.let {
                        // Same backdrop rule as parseReview: an empty or missing filename means no
                        // backdrop.
                        if (CommonUtils.optNonEmptyString("filename", it) == null) null
                        else CommonUtils.toAbsoluteUrl(it.getString("url"))
                    },
                    siteId = media.getString("site_id"),
                    createdAt = dateformat.parse(media.getString("created_at"))?.time ?: -1L,
                    updatedAt = CommonUtils.optNonEmptyString("updated_at", media)?.let { dateformat.parse(it)?.time },
                )
            )
        }
        // A page with no object entries returns null instead of an empty list. Otherwise the
        // Boolean is true only when links.next is a non-empty string.
        return if (data.isEmpty()) {
            null
        } else {
            Pair(
                data,
                response.optJSONObject("links")?.let { CommonUtils.optNonEmptyString("next", it) } != null
            )
        }
    }
}
