/*
 * Creates one ApiHelper from the OkHttp client and session manager. That helper and this client
 * are passed to fourteen API objects, each created lazily on first access, so every one of them
 * shares the same HTTP helper. The client also uploads attachments itself: uploadAttachment wraps
 * the bytes in a multipart form and posts it with the api key through the helper. It then turns
 * the JSON reply into AttachmentData, or throws an ApiException that carries an error toast.
 */
package api

import app.auth.CommentRepository
import app.auth.OAuthClient
import app.bookmarks2.BookmarkApi
import app.bookmarks2.FriendshipRepository
import app.bookmarks2.NotificationApi
import app.bookmarks2.UserRepository
import app.collection3.CollectionApi
import app.collection3.FaqRepository
import app.collection3.ReviewRemoteSource
import app.collection3.TeamApi
import app.core2.SessionManager
import app.json.ApiException
import app.http.ApiRequests
import app.media.api.ChapterRepository
import app.media.api.MediaApi
import app.network2.ApiHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import app.remote.ConstantsRemoteSource
import app.remote.MediaRepository
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import kotlin.text.capitalize
import app.util2.optNonEmptyString

class ApiClient(okHttpClient: OkHttpClient, authManager: SessionManager) {

    internal val webClient = ApiHelper(okHttpClient, authManager)

    val pageApi by lazy { BookmarkApi(this, webClient) }
    val chapterApi by lazy { CommentRepository(this, webClient) }
    val authApi by lazy { OAuthClient(this, webClient) }
    val feedApi by lazy { UserRepository(this, webClient) }
    val mediaApi by lazy { FriendshipRepository(this, webClient) }
    val sessionApi by lazy { NotificationApi(this, webClient) }
    val sourceApi by lazy { CollectionApi(this, webClient) }
    val bookmarkApi by lazy { TeamApi(this, webClient) }
    val commentApi by lazy { FaqRepository(this, webClient) }
    val userApi by lazy { ReviewRemoteSource(this, webClient) }
    val readerApi by lazy { MediaRepository(this, webClient) }
    val libraryApi by lazy { ConstantsRemoteSource(this, webClient) }
    val profileApi by lazy { MediaApi(this, webClient) }
    val searchApi by lazy { ChapterRepository(this, webClient) }

    /**
     * Sends a single multipart form part named name with file name fileName. A supplied
     * requestBody is used instead of the bytes; otherwise the bytes are wrapped with contentType.
     */
    suspend fun uploadAttachment(
        apiKey: String,
        bytes: ByteArray,
        id: String,
        name: String = "content",
        fileName: String = "image",
        contentType: MediaType = ApiRequests.OCTET_STREAM_MEDIA_TYPE,
        requestBody: RequestBody? = null
    ): AttachmentData {
        val multipartBody = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart(name, fileName, requestBody ?: bytes.toRequestBody(contentType))
        }.build()

        // An empty id posts to the base path, while id "42" posts to /api/upload/image/42.
        val path = if (id.isEmpty()) "/api/upload/image" else "/api/upload/image/$id"

        return webClient.postApi(path, multipartBody, apiKey)
            .run {
                // "data" holds either a single uploaded file or an array of them
                val data = this?.optJSONObject("data") ?: this?.optJSONArray("data")
                // A null response, or one without a data field, falls through to the error branch
                // below.
                if (data != null) {
                    val item = if (data is JSONObject) {
                        // If the object carries a content array, its first entry becomes the error
                        // message, or an empty string when the array is empty, so any such array
                        // aborts the upload. A content.0 array is checked the same way next.
                        data.optJSONArray("content")?.optString(0)?.let {
                            throw ApiException(ToastCreator.makeError(it))
                        }
                        data.optJSONArray("content.0")?.optString(0)?.let {
                            throw ApiException(ToastCreator.makeError(it))
                        }
                        data
                    } else {
                        (data as JSONArray).getJSONObject(0)
                    }
                    // Width and height default to 0 when absent, while a missing url makes
                    // getString throw.
                    AttachmentData(
                        optNonEmptyString("filename", item),
                        optNonEmptyString("name", item),
                        optNonEmptyString("extension", item),
                        item.optInt("width"),
                        item.optInt("height"),
                        item.getString("url")
                    )
                } else {
                    // The message includes the id with its first letter capitalized.
                    throw ApiException(ToastCreator.makeError("Ошибка при загрузки: ${id.capitalize()}"))
                }
            }
    }
}
