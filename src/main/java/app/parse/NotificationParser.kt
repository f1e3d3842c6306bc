/*
 * Builds a CommentFeedItem from one notification event. The data object's user becomes a LibUser
 * that authors any comment. The comment comes from the optional comment object, or else from the
 * link's comm_id query. The relation comes from the comment's relation object, or else from the
 * link path. A missing user object throws JSONException, and the comment or the relation stays
 * null when neither of its sources supplies it.
 */
package app.parse

import android.net.Uri
import api.SourceLookup
import app.feed.CommentFeedItem
import app.media.util.MediaUtils
import app.source.ChapterSource
import app.source.MediaSource
import app.util2.optNonEmptyString
import app.util2.toAbsoluteUrl
import org.json.JSONObject
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.user.LibUser
import java.text.SimpleDateFormat

object NotificationParser {

    fun parse(jsonObject: JSONObject, dateFormat: SimpleDateFormat): CommentFeedItem {
        val obj = jsonObject.getJSONObject("data")
        val users = ArrayList<String>()

        val jUser = obj.getJSONObject("user")
        val id = jUser.getLong("id")
        val username = jUser.getString("username")
        // avatarUrl stays null when there is no avatar object or no non-empty url in it; only a
        // present value goes through toAbsoluteUrl.
        val avatarUrl = jUser.optJSONObject("avatar")
            ?.let { optNonEmptyString("url", it) }
            ?.toAbsoluteUrl()

        val user = LibUser(
            id = id,
            username = username,
            avatarUrl = avatarUrl,
        )
        users += username

        val jComment = obj.optJSONObject("comment")
        val relationType = jComment?.getString("relation_type")
        val relatedItem = jComment?.optJSONObject("relation")
        val link = optNonEmptyString("link", obj)
        val mediaUri = link?.let { Uri.parse(it) }
        // post_page defaults to 1, both when the comment lacks it and when there is no comment. It
        // becomes the Comment's type and the page passed to MediaUtils.parseItem.
        val page = jComment?.optInt("post_page", 1) ?: 1

        val comment = if (jComment != null) {
            val id = jComment.getLong("id")
            // A root_id that is missing, empty or not numeric leaves rootId null.
            val replyTo = optNonEmptyString("root_id", jComment)
                ?.toLongOrNull()
            val relationType = jComment.getString("relation_type")
            val relationId = jComment.getLong("relation_id")

            Comment(
                id = id,
                rootId = replyTo,
                type = page,
                author = user,
                signature = relationType,
                updatedAt = relationId,
            )
        } else {
            // Without a comment object the id is taken from the link's query
            mediaUri?.getQueryParameter("comm_id")
                ?.toLongOrNull()
                ?.let { id ->
                    Comment(
                        id = id,
                        author = user,
                        signature = "manga",
                        updatedAt = -1L,
                    )
                }
        }

        // The relation object takes precedence; the link is parsed only when there is no comment
        // or the comment has no relation object.
        val relation = when {
            relatedItem != null && relationType != null -> {
                MediaUtils.parseItem(
                    page = page,
                    relationType = relationType,
                    job = relatedItem,
                )
            }
            mediaUri != null -> {
                // Link path: /<slug>[/v<volume>/c<number>]
                val mangaSlug = mediaUri.pathSegments.firstOrNull()
                val volume = mediaUri.pathSegments?.getOrNull(1)
                val chapterNum = mediaUri.pathSegments?.getOrNull(2)

                // A first segment of news, or no segment at all, yields no relation.
                if (mangaSlug != null && mangaSlug != "news") {
                    val sourceId = SourceLookup.defaultSource.apiSlug
                    val manga = Media(
                        slugUrl = mangaSlug,
                        model = "manga",
                        sourceId = sourceId,
                        timestamp = -1,
                    )

                    // A ChapterSource needs both the volume and the chapter segments; otherwise
                    // only the manga is wrapped in a MediaSource.
                    if (volume != null && chapterNum != null) {
                        val pageNumber = mediaUri.getQueryParameter("page")
                            ?.toIntOrNull() ?: 1
                        val chapter = Chapter(
                            id = -1L,
                            volume = volume.removePrefix("v"),
                            number = chapterNum.removePrefix("c"),
                            progress = pageNumber,
                        )
                        val bid = mediaUri.getQueryParameter("bid")?.toLongOrNull()
                        ChapterSource(
                            media = manga,
                            chapter = chapter,
                            bid = bid,
                        )
                    } else {
                        MediaSource(manga)
                    }
                } else {
                    null
                }
            }
            else -> null
        }

        val eventId = jsonObject.getLong("id")
        val content = jsonObject.getJSONObject("content")
        val date = dateFormat.parse(jsonObject.getString("created_at"))
        return CommentFeedItem(
            eventId,
            content,
            date?.time ?: 0L,
            users.toSet(),
            comment,
            relation,
        )
    }
}
