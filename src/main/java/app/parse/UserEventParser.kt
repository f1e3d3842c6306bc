/*
 * Builds a UserFeedItem for an event whose data object names a user. The user's id, username and
 * avatar become a LibUser, that username is the item's only user, and the event's id, content and
 * created_at fill in the rest.
 */
package app.parse

import app.feed.UserFeedItem
import app.util2.toAbsoluteUrl
import org.json.JSONObject
import ru.zenvavo.client.model.user.LibUser
import java.text.SimpleDateFormat

object UserEventParser {

    fun parse(jsonObject: JSONObject, dateFormat: SimpleDateFormat): UserFeedItem {
        val obj = jsonObject.getJSONObject("data")

        val users = ArrayList<String>()
        val jUser = obj.getJSONObject("user")
        val id = jUser.getLong("id")
        val username = jUser.getString("username")
        // With no avatar object the URL is null, but an avatar object that lacks url throws
        // JSONException.
        val avatarUrl = jUser.optJSONObject("avatar")
            ?.getString("url")
            ?.toAbsoluteUrl()

        val user = LibUser(
            id = id,
            username = username,
            avatarUrl = avatarUrl,
        )
        users += username

        val eventId = jsonObject.getLong("id")
        val content = jsonObject.getJSONObject("content")
        val date = dateFormat.parse(jsonObject.getString("created_at"))
        return UserFeedItem(
            eventId,
            content,
            date?.time ?: 0L,
            users.toSet(),
            user,
        )
    }
}
