/*
 * Loads help-centre articles and categories over the API helper and maps their JSON into feed
 * items. Each request reads the top-level "data" field and throws ApiException carrying an error
 * toast when it is absent. The shared parseArticle turns one article object into a VoteItem. Its
 * from_category flag decides whether the article's category is attached.
 */
package app.collection3

import api.ApiClient
import app.bindings.ReceiverController
import app.json.ApiException
import app.network2.ApiHelper
import app.ui.feed.UserItem
import app.ui.feed.VoteItem
import app.util2.optNonEmptyString
import org.json.JSONObject
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.client.model.media.VoteData

class FaqRepository(
    apiClient: ApiClient,
    apiHelper: ApiHelper,
) : ReceiverController(apiClient, apiHelper) {

    /**
     * Parses with from_category false, so the returned item's kind is always null, even if the
     * response has a category.
     */
    suspend fun getArticle(token: String?, id: String): VoteItem {
        val response = (host as ApiHelper).getJsonObject(path = "/faq/articles/$id", siteId = token)
        return response?.optJSONObject("data")
            ?.let { parseArticle(it, false) }
            ?: throw ApiException(ToastCreator.makeError("Ошибка сервера"))
    }

    /**
     * Sub-categories are included by the query. Unlike getCategories, a non-object array element
     * makes getJSONObject throw instead of being skipped.
     */
    suspend fun getArticlesByCategory(categoryId: Long, token: String?): Pair<Long, List<VoteItem>>? {
        val response = (host as ApiHelper).getJsonObject(path = "/faq/articles?category_id=$categoryId&include_sub_categories=true", siteId = token)
        val data = response?.optJSONArray("data")
            ?: throw ApiException(ToastCreator.makeError("Ошибка сервера"))
        val articles = ArrayList<VoteItem>(data.length())
        for (i in 0 until data.length()) {
            articles.add(parseArticle(data.getJSONObject(i), true))
        }
        // An empty list yields null rather than an empty pair. For category 5 with two articles,
        // the result is 5 to [a, b].
        return articles.takeIf { it.isNotEmpty() }?.let { categoryId to it }
    }

    suspend fun getCategories(token: String?): List<UserItem>? {
        val response = (host as ApiHelper).getJsonObject(path = "/faq/category", siteId = token)

        val data = response?.optJSONArray("data")
            ?: throw ApiException(ToastCreator.makeError("Ошибка сервера"))

        val categories = ArrayList<UserItem>(data.length())
        for (i in 0 until data.length()) {
            val item = data.optJSONObject(i) ?: continue
            // Only root categories are listed; sub-categories are skipped
            val rootCategoryId = item.optLong("root_category_id", -1).takeIf { it != -1L }
            if (rootCategoryId != null) continue

            // These strict getters throw JSONException on a missing key, which aborts the whole
            // call rather than skipping the item.
            val id = item.getLong("id")
            val name = item.getString("name")
            val postsCount = item.getInt("posts_count")

            categories.add(UserItem(id, name, count = postsCount, score = null))
        }
        // Null, not an empty list, when no root categories remain.
        return categories.takeIf { it.isNotEmpty() }
    }

    companion object {
        /**
         * "votes", "id", "title" and "slug_url" are required and throw if absent. "content",
         * "attachments" and "category" may be missing.
         */
        fun parseArticle(data: JSONObject, from_category: Boolean): VoteItem {
            val votes = data.getJSONObject("votes")
            val category = data.optJSONObject("category")

            return VoteItem(
                voteId = data.getLong("id"),
                title = data.getString("title"),
                subtitle = data.getString("slug_url"),
                json = data.optJSONObject("content"),
                tags = data.optJSONArray("attachments")?.let { array ->
                    val list = ArrayList<AttachmentData>(array.length())
                    for (i in 0 until array.length()) {
                        val item = array.optJSONObject(i) ?: continue
                        list.add(
                            AttachmentData(
                                optNonEmptyString("filename", item),
                                optNonEmptyString("name", item),
                                optNonEmptyString("extension", item),
                                item.optInt("width"),
                                item.optInt("height"),
                                item.getString("url"),
                            )
                        )
                    }
                    // An attachment array with no usable objects becomes null.
                    list.takeIf { it.isNotEmpty() }
                },
                vote = VoteData(
                    upVotes = votes.getInt("up"),
                    downVotes = votes.getInt("down"),
                    userVote = optNonEmptyString("user", votes)?.toIntOrNull(),
                ),
                kind = category?.takeIf { from_category }?.run {
                    UserItem(
                        userId = optLong("id"),
                        name = optNonEmptyString("name", this).orEmpty(),
                        count = optInt("posts_count"),
                        score = optLong("root_category_id", -1L).takeIf { it != -1L },
                    )
                },
                isEdited = data.optBoolean("is_edited"),
            )
        }
    }
}
