/*
 * Maps the site's user-related JSON API onto app model objects. It reads profiles, the signed-in
 * user, stats, ranked user lists, bans, ignore lists, friendship and content-filter state, and it
 * writes profile info, email, password, notification and filter settings. Each method builds a
 * path and, for writes, a JSON body, makes one ApiHelper call with the auth token, unwraps "data"
 * and parses it with org.json. Some methods return null for a missing or empty payload. Others
 * throw ApiException with a Toast, either the generic server-error notice or one built from a
 * "toast" object or validation array in the response.
 */
package app.bookmarks2

import app.notifications.NotificationSettings
import app.bindings.ReceiverController
import app.network2.ApiHelper
import app.insets.UserStats
import app.json.ApiException
import app.filter2.ContentFilter
import app.listing.DatedRankItem
import app.listing.PointsRankItem
import app.listing.WeeklyRankItem
import D9.BanItem
import api.ApiClient
import app.oauth.OAuthEntry
import ui.account.OAuthInfo
import app.ui.tabs.IgnoredUserItem
import app.util2.CommonUtils
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.AuthUser
import ru.zenvavo.client.model.user.Friendship
import ru.zenvavo.client.model.user.Ignore
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.client.model.user.LibUserExtended
import ru.zenvavo.client.model.user.PointInfo
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Only api is kept as a field here; apiClient and api are also handed to ReceiverController, whose
 * inherited throwFromJson is used by changeEmail and changePassword.
 */
class UserRepository(apiClient: ApiClient, private val api: ApiHelper) : ReceiverController(apiClient, api) {

    companion object {
        /**
         * A null obj gives ("", -1). A present obj with no usable label gives an empty label and
         * optInt's 0 when "value" is missing. So {"value":7} gives ("", 7), and no object at all
         * gives ("", -1).
         */
        fun parseLabelValue(obj: JSONObject?): Pair<String, Int> {
            val labelOrNull = obj?.let { CommonUtils.optNonEmptyString("label", it) }
            val labelOrEmpty = if (obj == null) "" else labelOrNull ?: ""
            return Pair(labelOrEmpty, obj?.optInt("value") ?: -1)
        }

        /**
         * "top" and "total_points" are optional strings. The three level numbers use getInt, so a
         * missing or non-numeric one throws JSONException instead of defaulting.
         */
        fun parsePointInfo(obj: JSONObject): PointInfo {
            return PointInfo(
                CommonUtils.optNonEmptyString("top", obj),
                CommonUtils.optNonEmptyString("total_points", obj),
                obj.getInt("level"),
                obj.getInt("max_level_points"),
                obj.getInt("current_level_points")
            )
        }
    }

    /**
     * Unlike getUserStats, a missing "data" here throws rather than returning null. Any required
     * key that is absent makes org.json throw: id, username, created_at, about and points_info.
     */
    suspend fun getUserProfile(userId: Long, authToken: String): LibUserExtended {
        val endpoint = "/user/$userId?fields[]=background&fields[]=roles&fields[]=points&fields[]=gender&fields[]=created_at&fields[]=about&fields[]=teams"

        val responseData = api.getJsonObject(
            path = endpoint,
            siteId = authToken,
            withOrigin = true
        )?.optJSONObject("data") ?: throw ApiException(Toast(3, "Ошибка сервера"))

        val backgroundObj = responseData.optJSONObject("background")
        val backgroundUrl = backgroundObj?.getString("url")

        // Parsing reads only the leading "yyyy-MM-ddTHH:mm:ss" part of the string, so trailing
        // fractions or a zone suffix are ignored, and the time is taken as UTC.
        val isoFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // No time zone is set, so the display date uses the device zone. A value at 22:30 UTC
        // shows the next calendar day on a device three hours ahead.
        val displayFormatter = SimpleDateFormat("dd.MM.yyyy")

        val genderObj = responseData.optJSONObject("gender")
        val pointsInfoObj = responseData.getJSONObject("points_info")

        // optString yields an empty string, not null, when "email" is absent, and that empty
        // string is passed on as the email.
        val email = responseData.optString("email")
        val id = responseData.getLong("id")
        val username = responseData.getString("username")
        val avatarObj = responseData.optJSONObject("avatar")
        val avatarUrl = avatarObj?.getString("url")?.let { CommonUtils.toAbsoluteUrl(it) }

        val coverUrl = backgroundUrl?.let { CommonUtils.toAbsoluteUrl(it) }

        // A created_at that doesn't match the pattern throws ParseException out of this method.
        val createdAtParsed = isoFormatter.parse(responseData.getString("created_at"))
        val createdAtStr = createdAtParsed?.let { displayFormatter.format(it) }

        // "about" must be present because getString throws when it is missing; an empty value
        // becomes null.
        val about = responseData.getString("about").ifEmpty { null }

        val gender = genderObj?.let {
            Pair(it.getInt("id"), it.getString("label"))
        }

        val rolesArray = responseData.optJSONArray("roles")
        // Roles without a non-empty rus_name, or entries that aren't objects, are skipped. An
        // array that yields no roles becomes null rather than an empty array.
        val roles = rolesArray?.let { array ->
            val list = ArrayList<Pair<Int, String>>()
            for (i in 0 until array.length()) {
                val roleObj = array.optJSONObject(i) ?: continue
                val rusName = CommonUtils.optNonEmptyString("rus_name", roleObj) ?: continue
                list.add(Pair(roleObj.getInt("id"), rusName))
            }
            list.ifEmpty { null }?.toTypedArray()
        }

        val teamsArray = responseData.optJSONArray("teams")
        // Every team object must carry id, slug_url, name and cover.default, or
        // getLong/getString/getJSONObject throws and the whole profile load fails.
        val teams = teamsArray?.let { array ->
            val list = ArrayList<Team>()
            for (i in 0 until array.length()) {
                val teamObj = array.optJSONObject(i) ?: continue
                val teamId = teamObj.getLong("id")
                val teamSlug = teamObj.getString("slug_url")
                val teamName = teamObj.getString("name")
                val coverDefault = teamObj.getJSONObject("cover").getString("default")
                val teamCoverUrl = CommonUtils.toAbsoluteUrl(coverDefault)
                list.add(Team(teamId, teamSlug, teamName, teamCoverUrl))
            }
            list.ifEmpty { null }?.toTypedArray()
        }

        val pointInfo = parsePointInfo(pointsInfoObj)
        val lastOnlineStr = CommonUtils.optNonEmptyString("last_online_at", responseData)
        // Missing last_online_at gives a null timestamp; a present value is parsed with the same
        // UTC formatter into epoch milliseconds.
        val lastOnlineTimestamp = lastOnlineStr?.let { isoFormatter.parse(it)?.time }

        return LibUserExtended(
            id,
            username,
            avatarUrl,
            email,
            coverUrl,
            createdAtStr,
            about,
            gender,
            roles,
            teams,
            pointInfo,
            null,
            null,
            lastOnlineTimestamp
        )
    }

    /**
     * throwOnError = true is passed only here and is handled inside ApiHelper. A null result or
     * missing "data" still raises the server-error notice below.
     */
    suspend fun getCurrentUser(authToken: String): AuthUser {
        val responseData = api.getJsonObject(
            path = "/auth/me",
            siteId = authToken,
            withOrigin = true,
            throwOnError = true
        )?.optJSONObject("data") ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))

        val rolesArray = responseData.optJSONArray("roles")
        // Role ids are read as text and converted with toIntOrNull, so an entry whose id is absent
        // or not an Int is dropped along with entries lacking rus_name.
        val roles = rolesArray?.let { array ->
            val list = ArrayList<Pair<Int, String>>()
            for (i in 0 until array.length()) {
                val roleObj = array.optJSONObject(i) ?: continue
                val rusName = CommonUtils.optNonEmptyString("rus_name", roleObj) ?: continue
                val idStr = CommonUtils.optNonEmptyString("id", roleObj) ?: continue
                val id = idStr.toIntOrNull() ?: continue
                list.add(Pair(id, rusName))
            }
            list.ifEmpty { null }?.toTypedArray()
        }

        val avatarObj = responseData.optJSONObject("avatar")
        val avatarUrlRaw = avatarObj?.let { CommonUtils.optNonEmptyString("url", it) }
        val id = responseData.getLong("id")
        // Despite its name, comment holds the "email" value and is null when that key is missing
        // or empty.
        val comment = CommonUtils.optNonEmptyString("email", responseData)
        val username = responseData.getString("username")

        // A missing avatar object or url falls back to a fixed placeholder image URL, so avatarUrl
        // is never null here.
        val avatarUrl = avatarUrlRaw?.let { CommonUtils.toAbsoluteUrl(it) }
            ?: "https://front.site.example/static/images/placeholders/user_avatar.png"

        val teamsArray = responseData.optJSONArray("teams")
        // Team ids are parsed from text like the role ids, so teams with unparseable ids are
        // skipped. A team with no cover.default gets the same placeholder image as a missing
        // avatar.
        val teams = teamsArray?.let { array ->
            val list = ArrayList<Team>()
            for (i in 0 until array.length()) {
                val teamObj = array.optJSONObject(i) ?: continue
                val teamIdStr = CommonUtils.optNonEmptyString("id", teamObj) ?: continue
                val teamId = teamIdStr.toLongOrNull() ?: continue
                val slugUrl = teamObj.getString("slug_url")
                val name = teamObj.getString("name")
                val coverObj = teamObj.optJSONObject("cover")
                val defaultIcon = coverObj?.let { CommonUtils.optNonEmptyString("default", it) }
                val coverUrl = defaultIcon?.let { CommonUtils.toAbsoluteUrl(it) }
                    ?: "https://front.site.example/static/images/placeholders/user_avatar.png"
                list.add(Team(teamId, slugUrl, name, coverUrl))
            }
            list.ifEmpty { null }?.toTypedArray()
        }

        return AuthUser(id, username, avatarUrl, comment, roles, teams)
    }

    /**
     * Returns null instead of throwing when the request yields no "data". The caller supplies
     * pointInfo, which is copied into the result unchanged.
     */
    suspend fun getUserStats(authToken: String, userId: Long, pointInfo: PointInfo): UserStats? {
        val endpoint = "/user/$userId/stats?only[]=reviews"
        val responseData = api.getJsonObject(
            path = endpoint,
            siteId = authToken
        )?.optJSONObject("data") ?: return null

        // Order is fixed: manga added, chapters added, comments, likes. The first three objects
        // are required and throw if absent. A missing likes object becomes ("", -1) through
        // parseLabelValue.
        val baseStats = arrayListOf(
            parseLabelValue(responseData.getJSONObject("manga_added")),
            parseLabelValue(responseData.getJSONObject("chapters_added")),
            parseLabelValue(responseData.getJSONObject("comments")),
            parseLabelValue(responseData.optJSONObject("likes"))
        )

        val genresArray = responseData.optJSONArray("genres")
        // Every genre entry must be an object with label and value. Labels are trimmed, and an
        // empty array becomes null.
        val genres = genresArray?.let { array ->
            val list = ArrayList<Pair<String, Int>>()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                list.add(Pair(obj.getString("label").trim(), obj.getInt("value")))
            }
            list.ifEmpty { null }
        }

        val tagsArray = responseData.optJSONArray("tags")
        // Tags are parsed the same way as genres.
        val tags = tagsArray?.let { array ->
            val list = ArrayList<Pair<String, Int>>()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                list.add(Pair(obj.getString("label").trim(), obj.getInt("value")))
            }
            list.ifEmpty { null }
        }

        return UserStats(pointInfo, baseStats, genres, tags)
    }

    suspend fun getUsers(
        page: Int,
        authToken: String,
        filter: String?,
        queryParams: String
    ): Pair<List<DatedRankItem>, Boolean>? {
        // queryParams is appended right after the page number with no separator, so it must start
        // with "&" or be empty. Neither it nor filter is URL-encoded. For page 2, queryParams ""
        // and filter "points", the path is "/user?page=2&filter=points".
        val endpoint = buildString {
            append("/user?page=$page$queryParams")
            if (filter != null) {
                append("&filter=$filter")
            }
        }

        // A null response and a response without a "data" array both throw the same server-error
        // toast.
        val response = api.getJsonObject(
            path = endpoint,
            siteId = authToken
        ) ?: throw ApiException(Toast(3, "Ошибка сервера"))

        val dataArray = response.optJSONArray("data")
            ?: throw ApiException(Toast(3, "Ошибка сервера"))

        // Dates here must carry milliseconds and a literal Z; they are read as UTC and shown as
        // dd-MM-yyyy in the device zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy")

        val resultList = ArrayList<DatedRankItem>()

        for (i in 0 until dataArray.length()) {
            val userObj = dataArray.getJSONObject(i)

            val userId = userObj.getLong("id")
            val username = userObj.getString("username")
            // Every user must have an avatar object with a url, or getJSONObject/getString throws
            // and the whole page fails.
            val avatarUrlRaw = userObj.getJSONObject("avatar").getString("url")
            val avatarUrl = CommonUtils.toAbsoluteUrl(avatarUrlRaw)

            val libUser = LibUser(userId, username, avatarUrl)

            // Rank is the 1-based position within this page
            val item = when (filter) {
                "points" -> {
                    PointsRankItem(libUser, i + 1, parsePointInfo(userObj.getJSONObject("points_info")))
                }
                "weekly-top" -> {
                    WeeklyRankItem(libUser, i + 1, parsePointInfo(userObj.getJSONObject("points_info")))
                }
                else -> {
                    val dateStr = CommonUtils.optNonEmptyString("created_at", userObj)
                    val parsedDate = dateStr?.let { dateFormat.parse(it) }
                    DatedRankItem(libUser, parsedDate?.let { simpleDateFormat.format(it) })
                }
            }
            resultList.add(item)
        }

        // An empty page yields null, not an empty list, so callers can treat null as the end of
        // the list.
        if (resultList.isEmpty()) {
            return null
        }

        // Paging is reported only for unfiltered lists, where a non-empty links.next means another
        // page. Any filtered request always reports no next page.
        val hasNextPage = if (filter == null) {
            val linksObj = response.optJSONObject("links")
            linksObj != null && CommonUtils.optNonEmptyString("next", linksObj) != null
        } else {
            false
        }

        return Pair(resultList, hasNextPage)
    }

    /**
     * A null response or a missing "data" array returns null rather than throwing.
     */
    suspend fun getUserBans(page: Int, userId: Long, authToken: String): Pair<List<BanItem>, Boolean>? {
        val endpoint = "/bans?page=$page&user_id=$userId"
        val response = api.getJsonObject(
            path = endpoint,
            siteId = authToken
        )
        val responseData = response?.optJSONArray("data") ?: return null

        val utcFormat1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // expired_at uses a space-separated format without milliseconds, unlike created_at and
        // updated_at.
        val utcFormat2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // The output format has no zone set, so times are shown in the device zone.
        val outputFormat = SimpleDateFormat("dd.MM.yyyy HH:mm")

        val results = ArrayList<BanItem>()

        for (i in 0 until responseData.length()) {
            // Non-object entries are skipped. An entry missing status, reason, id, type,
            // created_at or updated_at throws and aborts the whole page.
            val item = responseData.optJSONObject(i) ?: continue
            val statusObj = item.getJSONObject("status")
            val reasonObj = item.getJSONObject("reason")

            val id = item.getLong("id")
            val statusPair = Pair(statusObj.getInt("id"), statusObj.getString("label"))
            val reasonPair = Pair(reasonObj.getInt("id"), reasonObj.getString("label"))
            val type = item.getString("type")
            val comment = CommonUtils.optNonEmptyString("comment", item)
            // The key is read exactly as spelled; optBoolean gives false when it is absent.
            val isExpired = item.optBoolean("is_expried")

            // A created_at without milliseconds or the Z suffix throws ParseException; only
            // expired_at is guarded.
            val createdAtParsed = utcFormat1.parse(item.getString("created_at"))
            val createdAtFormatted = createdAtParsed?.let { outputFormat.format(it) }

            // A missing or malformed expiry date leaves the ban without one
            val expiredAtParsed = try {
                val fallbackParsed = utcFormat2.parse(item.getString("expired_at"))
                fallbackParsed?.let { outputFormat.format(it) }
            } catch (e: Throwable) {
                null
            }

            val updatedAtParsed = utcFormat1.parse(item.getString("updated_at"))
            val updatedAtFormatted = updatedAtParsed?.let { outputFormat.format(it) }

            results.add(
                BanItem(
                    id, statusPair, reasonPair, type, comment,
                    isExpired, createdAtFormatted, expiredAtParsed, updatedAtFormatted
                )
            )
        }

        // As in getUsers, a page with no parsable bans returns null.
        if (results.isEmpty()) return null

        val linksObj = response.optJSONObject("links")
        // hasNextPage is true only when the links object exists and has a non-empty "next".
        val hasNextPage = linksObj?.let { CommonUtils.optNonEmptyString("next", it) } != null

        return Pair(results, hasNextPage)
    }

    /**
     * A missing "data" array throws, but an empty one returns null. Callers therefore see null for
     * "no filters" and an exception for a bad response.
     */
    suspend fun getContentFilters(userId: Long, authToken: String): List<ContentFilter>? {
        val endpoint = "/user/$userId/content-filter"
        val dataArray = api.getJsonObject(
            path = endpoint,
            siteId = authToken
        )?.optJSONArray("data") ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))

        val filters = ArrayList<ContentFilter>()
        for (i in 0 until dataArray.length()) {
            // Each entry must be an object with integer site_id and value and a string type.
            val obj = dataArray.getJSONObject(i)
            filters.add(
                ContentFilter(
                    siteId = obj.getInt("site_id"),
                    type = obj.getString("type"),
                    value = obj.getInt("value")
                )
            )
        }
        return if (filters.isEmpty()) null else filters
    }

    suspend fun getIgnoredUsers(
        page: Int,
        userId: Long,
        authToken: String,
        searchQuery: String?
    ): Pair<List<IgnoredUserItem>, Boolean>? {
        // page and userId are plain numbers; only the optional search text needs encoding.
        val endpoint = buildString {
            append("/ignore?page=$page&sourceable_id=$userId&sourceable_type=user")
            // The search text is appended URL-encoded.
            searchQuery?.let { append("&q=${URLEncoder.encode(it, "UTF-8")}") }
        }

        // A null response is not treated as an error here; it simply leads to a null result below.
        val responseData = api.getJsonObject(
            path = endpoint,
            siteId = authToken
        )

        val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val outputFormat = SimpleDateFormat("dd.MM.yyyy")

        val ignoredUsers = responseData?.optJSONArray("data")?.let { dataArray ->
            val list = ArrayList<IgnoredUserItem>()
            for (i in 0 until dataArray.length()) {
                // Each entry must have user, user.avatar.url and status with both booleans, or
                // parsing throws.
                val itemObj = dataArray.getJSONObject(i)
                val userObj = itemObj.getJSONObject("user")
                val statusObj = itemObj.getJSONObject("status")
                val createdAtStr = CommonUtils.optNonEmptyString("created_at", itemObj)

                val user = LibUser(
                    userObj.getLong("id"),
                    userObj.getString("username"),
                    CommonUtils.toAbsoluteUrl(userObj.getJSONObject("avatar").getString("url"))
                )

                // Both the ignore id and created_at are optional. The id is dropped when it isn't
                // a valid Long, and a missing comment becomes null through ifEmpty.
                val ignoreEntryIdStr = CommonUtils.optNonEmptyString("id", itemObj)
                val ignoreEntryId = ignoreEntryIdStr?.toLongOrNull()
                val commentOpt = itemObj.optString("comment").ifEmpty { null }
                val isBlockedByUser = statusObj.getBoolean("blocked_by_user")
                val isBlocked = statusObj.getBoolean("is_blocked")

                val ignoreEntry = Ignore(
                    commentOpt,
                    ignoreEntryId,
                    isBlockedByUser,
                    isBlocked
                )

                // created_at must match the millisecond UTC pattern when present, or
                // ParseException escapes.
                val createdAtParsed = createdAtStr?.let { utcFormat.parse(it) }
                val createdAtFormatted = createdAtParsed?.let { outputFormat.format(it) }

                list.add(IgnoredUserItem(user, ignoreEntry, createdAtFormatted))
            }
            list.ifEmpty { null }
        }

        val meta = responseData?.optJSONObject("meta")
        // Without a meta object the last page is -1, so there is never a next page. If meta is
        // present, last_page is required. For page 2 and last_page 5 the result is true; for page
        // 5 it is false.
        val lastPage = meta?.getInt("last_page") ?: -1

        val hasNextPage = lastPage > page
        // No data array, or an empty one, returns null, so hasNextPage is discarded in that case.
        return ignoredUsers?.let { Pair(it, hasNextPage) }
    }

    /**
     * status -1 means there is no friendship yet: the recipient id goes in the body of a request
     * to "/api/friendship". Any other status is sent to "/api/friendship/{userId}". For status 2
     * and user 10, the body is {"status":2} and the path is "/api/friendship/10".
     */
    suspend fun updateFriendship(status: Int, userId: Long, authToken: String): Friendship {
        val jsonData = JSONObject().apply {
            if (status != -1) {
                put("status", status)
            } else {
                put("recipient_id", userId)
            }
        }

        val responseData = if (status != -1) {
            val path = "/api/friendship/"
            api.sendTypedApiRequest(path = path + userId, body = jsonData.toString(), siteId = authToken)
        } else {
            api.sendTypedApiRequest(path = "/api/friendship", body = jsonData.toString(), siteId = authToken)
        }?.optJSONObject("data") ?: throw ApiException(Toast(3, "Ошибка сервера"))

        val statusObj = responseData.optJSONObject("status")

        // A toast is thrown only when the response has no status. When a status is present the
        // toast is ignored and the parsed friendship is returned.
        val toastObj = responseData.optJSONObject("toast")
        if (toastObj != null) {
            if (statusObj == null) {
                throw ApiException(ToastCreator.fromJson(toastObj))
            }
        }

        val id = CommonUtils.optNonEmptyString("id", responseData)?.toLongOrNull()
        val comment = CommonUtils.optNonEmptyString("comment", responseData)

        // With neither status nor toast, all three flags default to false instead of failing.
        val isAwaiting = statusObj?.getBoolean("is_awaiting_confirmation") ?: false
        val isFriend = statusObj?.getBoolean("is_friend") ?: false
        val isRequested = statusObj?.getBoolean("is_requested") ?: false

        return Friendship(id, comment, isAwaiting, isFriend, isRequested)
    }

    /**
     * Each filter is serialised with its own toJson into {"filters":[...]}. The call returns
     * nothing on success.
     */
    suspend fun updateContentFilters(authToken: String, userId: Long, filters: List<ContentFilter>) {
        val filterArray = JSONArray()
        for (filter in filters) {
            filterArray.put(filter.toJson())
        }

        val body = JSONObject().put("filters", filterArray)
        val endpoint = "/api/user/$userId/content-filter"

        val response = api.sendTypedApiRequest(path = endpoint, body = body.toString(), siteId = authToken)

        // Any toast in the response is treated as failure, even when data is also present. This
        // check runs before the data check.
        response?.optJSONObject("toast")?.let {
            throw ApiException(ToastCreator.fromJson(it))
        }

        // A null response skips the toast check and fails here with the generic notice.
        if (response?.optJSONArray("data") == null) {
            throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        }
    }

    /**
     * Every setting key is required, so a missing one throws JSONException rather than using a
     * default.
     */
    suspend fun getNotificationSettings(userId: Long, authToken: String): NotificationSettings {
        val data = api.getJsonObject(
            path = "/user/$userId/notification-settings",
            siteId = authToken
        )?.optJSONObject("data") ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        return NotificationSettings(
            disabled = data.getBoolean("disabled"),
            friendsEnabled = data.getBoolean("friends"),
            messagesEnabled = data.getBoolean("messages"),
            commentsEnabled = data.getBoolean("comments"),
            chaptersEnabled = data.getBoolean("chapters"),
            period = data.getInt("period")
        )
    }

    /**
     * The body uses the same keys that getNotificationSettings reads, so a fetched object can be
     * sent back unchanged.
     */
    suspend fun updateNotificationSettings(userId: Long, authToken: String, settings: NotificationSettings) {
        val body = JSONObject()
            .put("disabled", settings.disabled)
            .put("friends", settings.friendsEnabled)
            .put("messages", settings.messagesEnabled)
            .put("comments", settings.commentsEnabled)
            .put("chapters", settings.chaptersEnabled)
            .put("period", settings.period)
        val response = api.sendTypedApiRequest("/api/user/$userId/notification-settings", body.toString(), authToken)
        // The toast check comes before the data check. The data object is only tested for presence
        // and is then discarded.
        response?.optJSONObject("toast")?.let { throw ApiException(ToastCreator.fromJson(it)) }
        response?.optJSONObject("data") ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
    }

    suspend fun changeEmail(userId: Long, authToken: String, newEmail: String): String {
        val body = JSONObject()
            .put("email", newEmail)
            .put("update_type", "email")

        val endpoint = "/api/user/"
        // The path is "/api/user/{userId}" with update_type "email", the same endpoint that
        // changePassword and updateUserInfo use with other update types.
        val responseData = api.sendTypedApiRequest(endpoint + userId, body.toString(), authToken)
            ?.optJSONObject("data") ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))

        // throwFromJson gets the data object before "email" is read, which is required and
        // returned as the confirmed address.
        throwFromJson(responseData)
        return responseData.getString("email")
    }

    /**
     * Returns (blocked_by_user, is_blocked, toast). A toast with no ignore status is thrown. A
     * toast that comes with a status is returned as the third element instead.
     */
    suspend fun ignoreUser(userId: Long, authToken: String): Triple<Boolean, Boolean, Toast?> {
        val endpoint = "/api/ignore/$userId"
        // sendApiRequest is given only the path and token; no body is built for this call.
        val responseData = api.sendApiRequest(endpoint, authToken)
            ?.optJSONObject("data") ?: throw ApiException(Toast(3, "Ошибка сервера"))

        val ignoreObj = responseData.optJSONObject("ignore")
        val statusObj = ignoreObj?.optJSONObject("status")

        val toastObj = responseData.optJSONObject("toast")
        if (toastObj != null) {
            if (statusObj == null) {
                // The toast type string is upper-cased before ToastCreator.typeOf maps it. The
                // toast needs both type and message, or getString throws.
                val typeStr = toastObj.getString("type")
                val typeInt = ToastCreator.typeOf(typeStr.uppercase())
                val messageStr = toastObj.getString("message")
                throw ApiException(Toast(typeInt, messageStr))
            }
        }

        // A response with no ignore.status and no toast gives (false, false, null).
        val blockedByUser = statusObj?.getBoolean("blocked_by_user") ?: false
        val isBlocked = statusObj?.getBoolean("is_blocked") ?: false

        val toastResult = toastObj?.let {
            Toast(
                ToastCreator.typeOf(it.getString("type").uppercase()),
                it.getString("message")
            )
        }

        return Triple(blockedByUser, isBlocked, toastResult)
    }

    /**
     * A null comment is sent as an empty string. The request ignores user targetId on behalf of
     * userId.
     */
    suspend fun addIgnore(userId: Long, targetId: Long, authToken: String, comment: String?): Ignore? {
        val body = JSONObject().apply {
            put("comment", comment ?: "")
            put("sourceable_id", userId)
            put("sourceable_type", "user")
            put("user_id", targetId)
        }

        // No data, or data without status, returns null rather than throwing.
        val responseData = api.sendTypedApiRequest("/api/ignore", body.toString(), authToken)?.optJSONObject("data")
            ?: return null

        val statusObj = responseData.optJSONObject("status") ?: return null

        return Ignore(
            responseData.optString("comment").ifEmpty { null },
            responseData.optString("id").toLongOrNull(),
            statusObj.getBoolean("blocked_by_user"),
            statusObj.getBoolean("is_blocked")
        )
    }

    suspend fun changePassword(
        authToken: String,
        userId: Long,
        currentPassword: String,
        newPassword: String,
        confirmPassword: String
    ): Long {
        // Both the new password and its confirmation are sent; this method does not compare them.
        val body = JSONObject().apply {
            put("password", newPassword)
            put("confirm_password", confirmPassword)
            put("current_password", currentPassword)
            put("update_type", "password")
        }

        val endpoint = "/api/user/"
        val requestBody = body.toString()

        // The extra true flag is passed through to sendFlaggedApiRequest, and its meaning is
        // defined there.
        val responseData = api.sendFlaggedApiRequest(endpoint + userId, requestBody, authToken, true)
            ?.optJSONObject("data") ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))

        // Errors are checked by throwFromJson before the required "id" is read and returned.
        throwFromJson(responseData)
        return responseData.getLong("id")
    }

    suspend fun updateIgnoreComment(userId: Long, authToken: String, comment: String?): String? {
        val endpoint = "/api/ignore/$userId"
        val body = JSONObject()
            .put("comment", comment ?: "")

        val response = api.sendTypedApiRequest(endpoint, body.toString(), authToken)

        // Validation errors come back as a top-level "comment" array, and only its first message
        // is shown. An empty array makes getString(0) throw JSONException.
        val errorArray = response?.optJSONArray("comment")
        errorArray?.let {
            val errorMsg = it.getString(0)
            throw ApiException(Toast(3, errorMsg))
        }

        val responseData = response?.optJSONObject("data") ?: throw ApiException(Toast(3, "Ошибка сервера"))
        // Returns null when the saved comment is missing or empty.
        return CommonUtils.optNonEmptyString("comment", responseData)?.ifEmpty { null }
    }

    /**
     * Mutates and returns the same user object it is given, so the caller's instance holds the
     * server's values afterwards.
     */
    suspend fun updateUserInfo(
        authToken: String,
        user: LibUserExtended,
        coverUpload: AttachmentData?,
        avatarUpload: AttachmentData?
    ): LibUserExtended {
        val jsonBody = org.json.JSONObject().apply {
            put("about", user.about ?: "")

            // Without a new upload the current file is sent back, unless it is the placeholder
            val avatarValue = avatarUpload?.let { it.filename.toString() } ?: run {
                val currentAvatar = user.avatarUrl
                if (currentAvatar != null && !currentAvatar.endsWith("user_avatar.png")) {
                    // For example, a current avatar URL ending in "/42/pic.png" sends "pic.png".
                    // The placeholder image, or no URL at all, sends JSON null.
                    currentAvatar.substringAfterLast("/")
                } else {
                    org.json.JSONObject.NULL
                }
            }
            put("avatar", avatarValue)

            // The cover uses the upload's name when it is non-null. Otherwise the current cover's
            // last path segment is sent, or JSON null if there is none or it is the default
            // background.
            val coverValue = coverUpload?.takeIf { it.name != null }?.let { it.name } ?: run {
                val currentCover = user.coverUrl
                if (currentCover != null && !currentCover.endsWith("background.jpeg")) {
                    currentCover.substringAfterLast("/")
                } else {
                    org.json.JSONObject.NULL
                }
            }
            put("cover", coverValue)

            // gender.first is cast to Number before conversion. With no gender set, 0 is sent.
            put("gender", user.gender?.let { (it.first as Number).toInt() } ?: 0)
            put("update_type", "info")
            put("username", user.username)
        }

        val endpoint = "/api/user/${user.id}"
        val responseData = api.sendTypedApiRequest(endpoint, jsonBody.toString(), authToken)

        // Username validation errors may come at the top level or inside data. Both are checked,
        // and the first message of either becomes a notice.
        val errorSegment = responseData?.optJSONArray("username")
        errorSegment?.let {
            val errorMsg = it.getString(0) ?: "Ошибка сервера"
            throw ApiException(ToastCreator.makeNotice(errorMsg))
        }

        val dataObj = responseData?.optJSONObject("data") ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))

        val dataErrorSegment = dataObj.optJSONArray("username")
        dataErrorSegment?.let {
            val errorMsg = it.getString(0) ?: "Ошибка сервера"
            throw ApiException(ToastCreator.makeNotice(errorMsg))
        }

        // Only these fields are copied back. id, email, roles, teams and points stay as they were
        // on the passed user.
        val genderObj = dataObj.optJSONObject("gender")
        val aboutStr = dataObj.optString("about")
        // A missing or empty about clears the field to null.
        user.about = if (aboutStr.isEmpty()) null else aboutStr

        val avatarObj = dataObj.optJSONObject("avatar")
        // avatarUrl changes only when the response has an avatar url.
        avatarObj?.getString("url")?.let { urlStr ->
            user.avatarUrl = CommonUtils.toAbsoluteUrl(urlStr)
        }

        // coverUrl moves to the temporary upload path only when a new cover was sent.
        // Otherwise it keeps its previous value.
        if (coverUpload != null) {
            // The new cover path is built from the upload's filename, while the request body sent
            // the upload's name.
            user.coverUrl = "https://api.site.example/uploads/tmp/background/${coverUpload.filename}"
        }

        val genderPair = genderObj?.let {
            Pair(it.getInt("id"), it.getString("label"))
        }
        // gender is overwritten, even with null when the response has no gender.
        user.gender = genderPair

        // username is required in the response; getString throws if it is absent, after earlier
        // fields have already been changed on user.
        user.username = dataObj.getString("username")

        return user
    }

    suspend fun getUserSettings(userId: Long, authToken: String): OAuthInfo {
        // Asks only for email, confirmation state and linked OAuth accounts.
        val endpoint = "/user/$userId?fields[]=email&fields[]=confirmed&fields[]=oauth"
        val responseData = api.getJsonObject(
            path = endpoint,
            siteId = authToken,
            withOrigin = true
        )?.optJSONObject("data") ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))

        // A toast inside data is always treated as an error and thrown.
        val toastObj = responseData.optJSONObject("toast")
        if (toastObj != null) {
            throw ApiException(ToastCreator.fromJson(toastObj))
        }

        val oauthArray = responseData.optJSONArray("oauth")
        val oauthList = oauthArray?.let { array ->
            val list = ArrayList<OAuthEntry>()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                // Each entry must carry an id and a service; the values themselves are not kept
                obj.getLong("id")
                obj.getString("service")
                CommonUtils.optNonEmptyString("service_id", obj)

                val entry = OAuthEntry(8)
                list.add(entry)
            }
            list.ifEmpty { null }
        }

        val email = CommonUtils.optNonEmptyString("email", responseData)
        // optBoolean gives false when "confirmed" is missing.
        val confirmed = responseData.optBoolean("confirmed")

        // oauthList is null both when the array is absent and when it is empty.
        return OAuthInfo(email, oauthList, confirmed)
    }

    /**
     * Returns null when there is no data or no status, so callers cannot tell an empty response
     * from no friendship.
     */
    suspend fun getFriendship(userId: Long, authToken: String): Friendship? {
        val endpoint = "/friendship/$userId"
        val rootObj = api.getJsonObject(
            path = endpoint,
            siteId = authToken
        )?.optJSONObject("data") ?: return null
        // Once status exists, all three booleans in it are required and getBoolean throws if one
        // is missing.
        val initStage = rootObj.optJSONObject("status") ?: return null

        val bgLayer = CommonUtils.optNonEmptyString("id", rootObj)
        return Friendship(
            bgLayer?.toLongOrNull(),
            CommonUtils.optNonEmptyString("comment", rootObj),
            initStage.getBoolean("is_awaiting_confirmation"),
            initStage.getBoolean("is_friend"),
            initStage.getBoolean("is_requested")
        )
    }

    /**
     * The ignore comment is not read here; the returned entry always has a null comment, unlike
     * the entries from getIgnoredUsers and addIgnore.
     */
    suspend fun getIgnore(userId: Long, authToken: String): Ignore? {
        val endpoint = "/ignore/$userId"
        val rootObj = api.getJsonObject(
            path = endpoint,
            siteId = authToken
        )?.optJSONObject("data")
        // A null response, missing data or missing status all return null.
        val initBkgLayer = rootObj?.optJSONObject("status") ?: return null

        val bgLayer = CommonUtils.optNonEmptyString("id", rootObj)
        return Ignore(
            null,
            bgLayer?.toLongOrNull(),
            initBkgLayer.getBoolean("blocked_by_user"),
            initBkgLayer.getBoolean("is_blocked")
        )
    }
}
