/*
 * Builds a MediaFeedItem for one manga event. The nested data object gives an optional acting user
 * and a required manga object, whose fields make a Media, and the event's own id, content and
 * created_at fill in the rest. Keys read with get methods throw JSONException when they are
 * missing.
 */
package app.parse

import app.feed.MediaFeedItem
import app.util2.buildCoverThumbUrl
import app.util2.getLocalizedName
import app.util2.optNonEmptyString
import org.json.JSONObject
import ru.zenvavo.client.model.media.Media
import java.text.SimpleDateFormat

object MangaEventParser {

    fun parse(jsonObject: JSONObject, dateFormat: SimpleDateFormat): MediaFeedItem {
        val obj = jsonObject.getJSONObject("data")
        val users = ArrayList<String>()
        val jUser = obj.optJSONObject("user")
        // With no user object, the username set handed on is empty.
        jUser?.run {
            val username = getString("username")
            users += username
        }

        val jManga = obj.getJSONObject("manga")
        val slug = jManga.getString("slug")
        val site = optNonEmptyString("site", jManga) ?: "1"
        // An id that is absent or not a whole number, such as "12a", becomes -1.
        val id = optNonEmptyString("id", jManga)
            ?.toLongOrNull() ?: -1L
        val title = jManga.getLocalizedName()
        val coverUrl = jManga.getString("cover")
            .buildCoverThumbUrl(slug, site)

        val media = Media(
            name = title,
            imageUrl = coverUrl,
            slugUrl = slug,
            model = "manga",
            sourceId = site,
            timestamp = id,
        )

        val eventId = jsonObject.getLong("id")
        val content = jsonObject.getJSONObject("content")
        val date = dateFormat.parse(jsonObject.getString("created_at"))
        return MediaFeedItem(
            eventId,
            content,
            date?.time ?: 0L,
            users.toSet(),
            media,
        )
    }
}
