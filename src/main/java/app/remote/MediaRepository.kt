/*
 * Turns site API JSON into catalog, home-feed and favorites models, and sends report, subscribe,
 * vote, delete and favorite requests. Each network method casts the inherited host to ApiHelper
 * and builds a relative path from its arguments. It passes that path with baseUrl to
 * getJsonObject, sendTypedApiRequest or sendApiRequest. Several page loaders return null when the
 * response, its data array or the parsed items are missing, while others throw ApiException with a
 * Toast. Page loaders pair their items with a has-next flag read from meta or links. parsePerson
 * and parseCurrentViews are shared parsers: loadFavorites uses the first, and loadHomeSections and
 * loadCurrentViews use the second.
 */
package app.remote

import app.bindings.ReceiverController
import app.json.ApiException
import app.filter.ToastCreator
import app.helpers.AppUtils
import ru.zenvavo.ui.home.model.UpdateItem as ChapterItem
import ru.zenvavo.ui.home.model.CollectionItem
import ru.zenvavo.ui.home.model.ContinueItem
import ru.zenvavo.ui.home.model.ItemData
import ru.zenvavo.ui.home.model.MediaCardItem
import ru.zenvavo.ui.home.model.TopUserItem
import app.list.items.FavoriteItem
import app.list.items.PersonCardItem
import app.list.items.PersonItem
import app.list.items.PersonListItem
import app.list.items.TeamItem
import app.network2.ApiHelper
import app.ui.SectionData
import app.util2.CommonUtils
import api.ApiClient
import catalog.model.MediaItem2
import catalog.model.PersonItem as CatalogPersonItem
import catalog.model.TeamItem as CatalogTeamItem
import org.json.JSONObject
import ru.zenvavo.client.model.FavouriteData
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.client.model.user.PointInfo
import ru.zenvavo.ui.base.model.ContentMediaItem
import ru.zenvavo.ui.preview.person.ExtendedPerson
import java.net.ConnectException
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Keeps no state of its own. Every request goes through the host inherited from
 * ReceiverController, cast to ApiHelper in each method, so a host of any other type makes each
 * network call throw ClassCastException.
 */
class MediaRepository(
    client: ApiClient,
    apiHelper: ApiHelper
) : ReceiverController(client, apiHelper) {

    /**
     * Builds an ExtendedPerson from one person-like object. id and slug_url are required, and
     * getLong or getString throws JSONException when they are missing; alt_name, dsc and cover are
     * optional. Stats become (value, label) pairs in array order, and an empty or absent stats
     * array gives null tags rather than an empty array. Example: stats [{value:12,label:"titles"}]
     * gives tags [(12, "titles")].
     */
    fun parsePerson(type: String, data: JSONObject): ExtendedPerson {
        val id = data.getLong("id")
        val name = CommonUtils.getLocalizedName(data)
        val altName = CommonUtils.optNonEmptyString("alt_name", data)
        val dsc = CommonUtils.optNonEmptyString("dsc", data)
        val slug = data.getString("slug_url")
        val cover = data.optJSONObject("cover")?.let {
            // The URL is made absolute only when optNonEmptyString returns a value for
            // cover.default; otherwise cover stays null.
            CommonUtils.optNonEmptyString("default", it)?.let { url -> CommonUtils.toAbsoluteUrl(url) }
        }
        val statsArr = data.optJSONArray("stats")
        val stats = statsArr?.run {
            val list = mutableListOf<Pair<Int, String>>()
            for (i in 0 until length()) {
                val s = getJSONObject(i)
                list.add(Pair(s.getInt("value"), s.getString("label")))
            }
            if (list.isEmpty()) null else list.toTypedArray()
        }
        return ExtendedPerson(id, name, slug, cover, type, altName, dsc, tags = stats)
    }

    /**
     * Returns one section of type 4 holding one child SectionData for each key of data.items, in
     * the order JSONObject.keys() yields them. Key "1" and key "2" get fixed titles, and every
     * other key gets "popularity". The method returns null when items is absent or has no keys.
     */
    fun parseCurrentViews(data: JSONObject): SectionData? {
        val sections = mutableListOf<SectionData>()
        val viewsObj = data.optJSONObject("items") ?: return null
        var count = 0
        for (key in viewsObj.keys()) {
            val title = when (key) {
                "1" -> "novelties"
                "2" -> "gaining-popularity"
                else -> "popularity"
            }
            val arr = viewsObj.getJSONArray(key)
            val items = mutableListOf<ItemData>()
            for (j in 0 until arr.length()) {
                val item = arr.optJSONObject(j) ?: continue
                // count is the position of the key in iteration, not the key itself, so hot is
                // true for every item of whichever key comes third.
                val hot = count == 2
                // A failing entry only prints its stack trace and the rest of the key is still
                // parsed. A key whose entries all fail still adds a section with an empty list.
                try {
                    val mediaJson = item.optJSONObject("media") ?: continue
                    val media = CommonUtils.parseMedia(mediaJson)
                    val views = item.getLong("views")
                    // ItemData receives the media, its view count, a fixed 1 and the hot flag.
                    items.add(ItemData(media, views, 1, hot))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            sections.add(SectionData(title, items))
            count++
        }
        return if (sections.isNotEmpty()) SectionData(items = sections, type = 4) else null
    }

    /**
     * Loads one catalog page for a media type on the site given by baseUrl. url is appended
     * verbatim after page=pos, so it must begin with & to form a separate parameter; null adds
     * nothing. Example: type manga, baseUrl 1, pos 2 and url &sort=x give
     * /manga?site_id[]=1&fields[]=rate&fields[]=rate_avg&fields[]=userBookmark&page=2&sort=x.
     */
    suspend fun loadMediaPage(
        pos: Int,
        url: String?,
        type: String,
        baseUrl: String,
        folders: List<Folder>?
    ): Pair<List<ContentMediaItem>, Boolean>? {
        val endpoint = "/$type?site_id[]=$baseUrl&fields[]=rate&fields[]=rate_avg&fields[]=userBookmark&page=$pos${url?.takeIf { it.isNotEmpty() } ?: ""}"
        // A missing JSON object returns null here instead of throwing.
        val json = (host as ApiHelper).getJsonObject(endpoint, baseUrl, withOrigin = true) as JSONObject? ?: return null
        val arr = json.optJSONArray("data") ?: return null
        val result = mutableListOf<ContentMediaItem>()
        for (i in 0 until arr.length()) {
            val item = arr.optJSONObject(i) ?: continue
            // The bookmark status is matched against folder ids. A missing bookmark, a null
            // folders list or an unmatched id leave folder null.
            val folderId = item.optJSONObject("userBookmark")?.optInt("status")
            // The fields below are required, and there is no per-entry catch. One malformed entry
            // therefore throws JSONException out of the whole call.
            val itemId = item.getLong("id")
            val name = CommonUtils.getLocalizedName(item)
            // cover.default is kept as returned and is not passed through toAbsoluteUrl.
            val cover = item.getJSONObject("cover").getString("default")
            val slug = item.getString("slug_url")
            val typeObj = item.getJSONObject("type")
            val typeStr = typeObj.getString("label")
            val model = item.getString("model")
            val rating = item.getJSONObject("rating").getString("averageFormated")
            val folder = folderId?.let { id -> folders?.firstOrNull { f -> f.id == id } }
            result.add(ContentMediaItem(name, cover, slug, typeStr, model, baseUrl, rating, itemId, folder))
        }
        val list = result.toMutableList()
        // An empty page returns null, the same result as a missing response, so callers cannot
        // tell the two apart.
        if (list.isEmpty()) return null
        // meta.has_next_page decides when it is present. Otherwise a next link under links means
        // another page exists. Example: meta {has_next_page:false} gives false even when
        // links.next is set.
        val hasNext = if (json.optJSONObject("meta")?.has("has_next_page") == true)
            json.optJSONObject("meta")?.getBoolean("has_next_page") ?: false
        else
            json.optJSONObject("links")?.let { CommonUtils.optNonEmptyString("next", it) } != null
        return Pair(list, hasNext)
    }

    /**
     * Fetches /type/slug and builds the same person fields as parsePerson, plus title counts under
     * ids and the subscription state as FavouriteData. It returns null when the response or its
     * data object is missing.
     */
    suspend fun loadPersonDetails(
        baseUrl: String,
        type: String,
        slug: String
    ): Pair<ExtendedPerson, FavouriteData?>? {
        val endpoint = "/$type/$slug"
        val json = (host as ApiHelper).getJsonObject(endpoint, baseUrl) as JSONObject?
        val data = json?.optJSONObject("data") ?: return null
        val notifications = mutableListOf<Int>()
        data.optJSONObject("titles_count_details")?.let { obj ->
            if (obj.length() > 0) {
                // Keys are read as "1" through n, where n is the object's length, and optInt
                // yields 0 for a missing key. Only explicit -1 values are dropped. Example:
                // {"1":5,"2":-1,"3":0} gives [5, 0], and {"1":5,"4":2} reads keys 1 and 2 to give
                // [5, 0].
                for (j in 1..obj.length()) {
                    val v = obj.optInt(j.toString())
                    if (v != -1) notifications.add(v)
                }
            }
        }
        val favJson = data.optJSONObject("subscription")
        val id = data.getLong("id")
        val name = CommonUtils.getLocalizedName(data)
        val altName = CommonUtils.optNonEmptyString("alt_name", data)
        val dsc = CommonUtils.optNonEmptyString("dsc", data)
        val personSlug = data.getString("slug_url")
        // optString is used here, so a cover object without default is still passed to
        // toAbsoluteUrl.
        val cover = data.optJSONObject("cover")?.let { CommonUtils.toAbsoluteUrl(it.optString("default")) }
        val statsArr = data.optJSONArray("stats")
        val stats = statsArr?.run {
            val list = mutableListOf<Pair<Int, String>>()
            for (i in 0 until length()) {
                val s = getJSONObject(i)
                list.add(Pair(s.getInt("value"), s.getString("label")))
            }
            if (list.isEmpty()) null else list.toTypedArray()
        }
        val notificationsArr = if (notifications.isEmpty()) null else notifications.toTypedArray()
        val person = ExtendedPerson(id, name, personSlug, cover, type, altName, dsc, tags = stats, ids = notificationsArr)
        // A subscription object must contain source_id, source_type and is_subscribed, or
        // JSONException is thrown. The fourth FavouriteData argument is always null here.
        val favData = favJson?.let {
            FavouriteData(it.getLong("source_id"), it.getString("source_type"), it.getBoolean("is_subscribed"), null)
        }
        return Pair(person, favData)
    }

    /**
     * Unlike loadMediaPage, a missing response or data array throws ApiException with a
     * server-error notice. A page with no entries returns null.
     */
    suspend fun loadTopViews(
        baseUrl: String,
        time: String,
        popularity: Int,
        page: Int
    ): Pair<List<MediaItem2>, Boolean>? {
        val endpoint = "/media/top-views?page=$page&time=$time&popularity=$popularity"
        val json = (host as ApiHelper).getJsonObject("${endpoint.takeIf { it.isNotEmpty() } ?: ""}", baseUrl) as JSONObject?
        val arr = json?.optJSONArray("data")
        if (json == null) throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        if (arr == null) throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        val result = mutableListOf<MediaItem2>()
        for (i in 0 until arr.length()) {
            val item = arr.getJSONObject(i)
            val itemId = item.getLong("id")
            val name = CommonUtils.getLocalizedName(item)
            val cover = item.getJSONObject("cover").getString("default")
            val slug = item.getString("slug_url")
            val typeStr = item.getJSONObject("type").getString("label")
            val model = item.getString("model")
            val rating = item.getJSONObject("rating").getString("averageFormated")
            // Top-view entries carry no folder, so the last argument is null.
            val media = ContentMediaItem(name, cover, slug, typeStr, model, baseUrl, rating, itemId, null)
            // The count comes from the field named after the period. Example: time week reads
            // views_week, and a missing field counts as 0.
            val viewsKey = "views_$time"
            val views = item.optInt(viewsKey)
            result.add(MediaItem2(media, views))
        }
        if (result.isEmpty()) return null
        // A missing meta or missing has_next_page both give false.
        val hasNext = json.optJSONObject("meta")?.optBoolean("has_next_page") ?: false
        return Pair(result, hasNext)
    }

    /**
     * mode 1 selects the user-specific updates endpoint and any other mode selects the general
     * one. Unlike the other loaders, an empty page returns an empty list rather than null, while a
     * missing data array throws.
     */
    suspend fun loadLatestUpdates(
        baseUrl: String,
        mode: Int,
        page: Int
    ): Pair<List<ContinueItem>, Boolean>? {
        val endpoint = "${if (mode == 1) "/user-latest-updates" else "/latest-updates"}?page=$page"
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. It
        // parses server timestamps as UTC inside AppUtils.parseLatestChapter.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val json = (host as ApiHelper).getJsonObject(endpoint, baseUrl) as JSONObject?
        val arr = json?.optJSONArray("data") ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        val meta = json.optJSONObject("meta")
        // current falls back to page only when meta itself is absent. If meta exists without
        // current_page, optInt gives 0.
        val current = meta?.optInt("current_page") ?: page
        val hasNext = meta?.optBoolean("has_next_page") ?: false
        val result = mutableListOf<ContinueItem>()
        for (i in 0 until arr.length()) {
            val item = arr.optJSONObject(i) ?: continue
            // Entries for which parseLatestChapter returns null are skipped.
            val update = AppUtils.parseLatestChapter(item, dateFormat, page) ?: continue
            result.add(update)
        }
        // hasNext survives only while the requested page does not exceed current_page. Example:
        // page 3 with current_page 2 gives false even if has_next_page is true.
        return Pair(result, hasNext && page <= current)
    }

    /**
     * Files a report and returns the new report id, or -1 when the reply's data has no id.
     */
    suspend fun sendReport(
        baseUrl: String,
        type: String,
        id: Long,
        reason: String,
        reportableType: String,
        comment: String?,
        mode: Int
    ): Long {
        val body = JSONObject().apply {
            put("reason", reason)
            // A null comment is sent as an empty string, so metadata.comment is always present.
            put("metadata", JSONObject().put("comment", comment ?: ""))
            put("reportable_id", id)
            put("reportable_type", reportableType)
        }.toString()
        // mode 1 posts to the per-item report path and any other mode posts to the shared reports
        // path. The body is identical in both cases.
        val path = if (mode == 1) "/api/$type/$id/report" else "/api/reports"
        val json = (host as ApiHelper).sendTypedApiRequest(path, body, baseUrl) as JSONObject?
        val data = json?.optJSONObject("data") ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        // A toast inside data is treated as a rejection and thrown, even though data was returned.
        data.optJSONObject("toast")?.let { throw ApiException(ToastCreator.fromJson(it)) }
        return data.optLong("id", -1L)
    }

    /**
     * Subscribes or unsubscribes from notifications and returns the requested notify value, not a
     * state read back from the server.
     */
    suspend fun setSubscription(
        id: Long,
        baseUrl: String,
        type: String,
        notify: Boolean
    ): Boolean {
        val path = "/api/$type/$id/subscribe"
        val body = JSONObject().apply {
            put("data", JSONObject().put("id", id).put("notify", notify))
        }.toString()
        val json = (host as ApiHelper).sendTypedApiRequest(path, body, baseUrl) as JSONObject?
        if (json == null) throw ApiException(Toast(3, "Ошибка сервера"))
        // Here the toast is looked up at the top level of the reply, not under data as in
        // sendReport.
        json.optJSONObject("toast")?.let { throw ApiException(ToastCreator.fromJson(it)) }
        return notify
    }

    /**
     * Casts a vote and returns the resulting up and down counts plus the user's vote. A non-empty
     * top-level message, or a toast under data, aborts with ApiException.
     */
    suspend fun submitVote(
        vote: Int,
        id: Long,
        baseUrl: String,
        type: String
    ): VoteData {
        val path = "/api/$type/$id/vote"
        val body = JSONObject().put("vote", vote).toString()
        val json = (host as ApiHelper).sendTypedApiRequest(path, body, baseUrl) as JSONObject?
        if (json == null) throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        CommonUtils.optNonEmptyString("message", json)?.let { throw ApiException(Toast(3, it)) }
        val data = json.optJSONObject("data")
        data?.optJSONObject("toast")?.let { throw ApiException(ToastCreator.fromJson(it)) }
        // Counts are read from data when it exists and from the top-level object otherwise.
        val resp = data ?: json
        val up = resp.getInt("up")
        val down = resp.getInt("down")
        // user must exist, or getString throws JSONException. A non-numeric value gives a null
        // user, while "42" gives 42.
        val userId = resp.getString("user").toIntOrNull()
        return VoteData(up, down, userId)
    }

    /**
     * Sends a bodiless request to /api/endpoint/id. The call counts as successful only when
     * data.toast exists, and that toast is returned for display; without it a server-error
     * ApiException is thrown.
     */
    suspend fun deleteMedia(id: Long, baseUrl: String, endpoint: String): Toast {
        val path = "/api/$endpoint/$id"
        val json = (host as ApiHelper).sendApiRequest(path, baseUrl) as JSONObject?
        val data = json?.optJSONObject("data")
        val toastJson = data?.optJSONObject("toast") ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        return ToastCreator.fromJson(toastJson)
    }

    /**
     * Returns (is_subscribed, stats label, stats value). meta.stats and data.is_subscribed are
     * required, and either one missing throws JSONException.
     */
    suspend fun addToFavorites(sourceId: Long, baseUrl: String, sourceType: String): Triple<Boolean, String, Int> {
        val body = JSONObject().apply {
            put("source_id", sourceId)
            put("source_type", sourceType)
        }.toString()
        val json = (host as ApiHelper).sendTypedApiRequest("/api/favorites", body, baseUrl) as JSONObject?
        if (json == null) throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        json.optJSONObject("toast")?.let { throw ApiException(ToastCreator.fromJson(it)) }
        val stats = json.getJSONObject("meta").getJSONObject("stats")
        val subscribed = json.getJSONObject("data").getBoolean("is_subscribed")
        return Triple(subscribed, stats.getString("label"), stats.getInt("value"))
    }

    /**
     * Builds the home feed in a fixed order: popular, current views, collections, weekly top
     * users, newest, then latest updates. popular, currently_views, newest and latest_updates are
     * required, and getJSONArray or getJSONObject throw when one is missing; collections and
     * weekly_top_users are optional. A null response throws ConnectException.
     */
    suspend fun loadHomeSections(baseUrl: String, time: String): List<Any>? {
        val endpoint = "?time=$time"
        val json = (host as ApiHelper).getJsonObject(endpoint, baseUrl, withOrigin = true) as JSONObject?
        val data = json?.getJSONObject("data") ?: throw ConnectException()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val items = mutableListOf<SectionData>()
        // Popular
        val popular = data.getJSONArray("popular")
        val popularItems = mutableListOf<ChapterItem>()
        for (i in 0 until popular.length()) {
            val item = popular.optJSONObject(i) ?: continue
            try {
                // Only entries with metadata.last_item become chapter items. Entries without
                // metadata are skipped, and a metadata object lacking last_item throws into the
                // catch.
                val lastItem = item.optJSONObject("metadata")?.getJSONObject("last_item") ?: continue
                val itemId = lastItem.getLong("id")
                val branchStr = lastItem.getString("branch_id")
                // branch_id arrives as a string. A non-numeric value leaves branches null;
                // otherwise a single Branch pairs the last item's id with that branch id.
                val branchId = branchStr.toLongOrNull()
                val media = CommonUtils.parseMedia(item)
                val chapter = Chapter(lastItem.getLong("id"), lastItem.getString("volume"), lastItem.getString("number"), itemNumber = lastItem.optInt("item_number"), branches = branchId?.let { bid -> arrayListOf(Branch(itemId, bid)) })
                popularItems.add(ChapterItem(media, chapter))
            } catch (e: Throwable) {
                // Entries that fail to parse are skipped.
            }
        }
        // The popular section is added only when at least one entry parsed.
        if (popularItems.isNotEmpty()) {
            items.add(SectionData(items = popularItems, type = 1))
        }
        // Current views
        val currentViews = data.getJSONObject("currently_views")
        // The currently_views object is handed over whole, and parseCurrentViews reads its items
        // key.
        parseCurrentViews(currentViews)?.let { items.add(it) }
        // Collections
        data.optJSONArray("collections")?.let { arr ->
            val collItems = mutableListOf<CollectionItem>()
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                try {
                    val previews = item.optJSONArray("previews") ?: continue
                    // Collections without previews or votes are skipped without building anything.
                    val favesCount = item.optJSONObject("votes") ?: continue
                    val itemId = item.getLong("id")
                    val name = CommonUtils.optNonEmptyString("name", item) ?: ""
                    val views = item.optInt("views")
                    // These locals feed Collection by position, and some hold differently named
                    // keys. itemsCount holds favorites_count, votes holds comments_count,
                    // chaptersCount holds items_count, fromAudit holds adult, toAudit holds
                    // spoiler, and vote holds interactive.
                    val siteId = item.optString("site_id", "0")
                    val itemsCount = item.optInt("favorites_count")
                    val votes = item.optInt("comments_count")
                    val chaptersCount = item.optInt("items_count")
                    // A missing or unparsable created_at becomes 0 instead of dropping the
                    // collection.
                    val createdAt = try { dateFormat.parse(item.getString("created_at"))?.time ?: 0L } catch (e: Throwable) { 0L }
                    val fromAudit = item.optBoolean("adult")
                    val toAudit = item.optBoolean("spoiler")
                    val vote = item.optBoolean("interactive")
                    val up = favesCount.optInt("up")
                    val down = favesCount.optInt("down")
                    val userStr = CommonUtils.optNonEmptyString("user", favesCount)
                    val user = userStr?.toIntOrNull()
                    val votesData = VoteData(up, down, user)
                    val collection = ru.zenvavo.client.model.collection.Collection(itemId, name, views, siteId, itemsCount, votes, chaptersCount, createdAt, fromAudit, toAudit, vote, votesData)
                    val covers = mutableListOf<String>()
                    for (j in 0 until previews.length()) {
                        val preview = previews.optJSONObject(j) ?: continue
                        val url = CommonUtils.optNonEmptyString("default", preview)?.let { CommonUtils.toAbsoluteUrl(it) }
                        url?.let { covers.add(it) }
                    }
                    // A collection with no usable preview URLs gets null covers rather than an
                    // empty array.
                    val coversArr = if (covers.isEmpty()) null else covers.toTypedArray()
                    collItems.add(CollectionItem(collection, coversArr))
                } catch (e: Throwable) {
                    // Entries that fail to parse are skipped.
                }
            }
            if (collItems.isNotEmpty()) {
                items.add(SectionData("Последние коллекции", collItems, true, false, type = 1))
            }
        }
        // Top users
        data.optJSONArray("weekly_top_users")?.let { arr ->
            val usersItems = mutableListOf<TopUserItem>()
            // place is incremented before the try, so an entry that fails or lacks points_info
            // still uses up a rank. Only null slots in the array do not. Example: if the second
            // user lacks points_info, the third user is shown at place 3.
            var place = 0
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                place++
                try {
                    val levelsInfo = item.optJSONObject("points_info") ?: continue
                    val id = item.getLong("id")
                    val username = item.getString("username")
                    // The avatar object and its url are required, or the user is skipped through
                    // the catch.
                    val avatarUrl = CommonUtils.toAbsoluteUrl(item.getJSONObject("avatar").getString("url"))
                    val user = LibUser(id, username, avatarUrl)
                    val top = CommonUtils.optNonEmptyString("top", levelsInfo)
                    val totalPoints = CommonUtils.optNonEmptyString("total_points", levelsInfo)
                    val level = levelsInfo.getInt("level")
                    val maxLevelPoints = levelsInfo.getInt("max_level_points")
                    val currentLevelPoints = levelsInfo.getInt("current_level_points")
                    val pointInfo = PointInfo(top, totalPoints, level, maxLevelPoints, currentLevelPoints)
                    usersItems.add(TopUserItem(user, place, pointInfo))
                } catch (e: Throwable) {
                    // Entries that fail to parse are skipped.
                }
            }
            if (usersItems.isNotEmpty()) {
                items.add(SectionData("Топ активных недели", usersItems, true, type = 3))
            }
        }
        // Newest
        val newest = data.getJSONArray("newest")
        val newestItems = mutableListOf<MediaCardItem>()
        for (i in 0 until newest.length()) {
            // Newest entries have no per-entry catch, so an exception from parseMedia ends the
            // whole home load.
            val item = newest.optJSONObject(i) ?: continue
            val media = CommonUtils.parseMedia(item)
            newestItems.add(MediaCardItem(media))
        }
        // The newest section is added even when it has no items.
        items.add(SectionData("Новинки", newestItems, true, type = 1))
        // Latest updates
        val latest = data.getJSONArray("latest_updates")
        if (latest.length() > 0) {
            val latestItems = mutableListOf<ContinueItem>()
            for (i in 0 until latest.length()) {
                val item = latest.optJSONObject(i) ?: continue
                // A fixed page of 1 is passed for home-feed updates.
                val product = AppUtils.parseLatestChapter(item, dateFormat, 1) ?: continue
                latestItems.add(product)
            }
            if (latestItems.isNotEmpty()) {
                items.add(SectionData("Последние обновления", latestItems, true, type = 2))
            }
        }
        return if (items.isEmpty()) null else items.toMutableList()
    }

    /**
     * Loads one page of teams or person-like entities. query is appended verbatim after page. Any
     * other type returns null as soon as the first entry is reached, and an empty array also
     * returns null; a missing response or data array throws ApiException.
     */
    suspend fun loadPagedEntities(page: Int, baseUrl: String, type: String, query: String): Pair<List<Any>, Boolean>? {
        val path = "/$type?page=$page$query"
        val json = (host as ApiHelper).getJsonObject(path, baseUrl) as JSONObject?
        if (json == null) throw ApiException(Toast(3, "Ошибка сервера"))
        val arr = json.optJSONArray("data") ?: throw ApiException(Toast(3, "Ошибка сервера"))
        val items = mutableListOf<Any>()
        for (i in 0 until arr.length()) {
            val item = arr.getJSONObject(i)
            val entity = when (type) {
                "teams" -> {
                    val id = item.getLong("id")
                    val slug = item.getString("slug_url")
                    val name = item.getString("name")
                    val cover = CommonUtils.toAbsoluteUrl(item.getJSONObject("cover").getString("default"))
                    val team = Team(id, slug, name, cover)
                    // Chapter counters are not shown among a team's stats.
                    val stats = item.optJSONArray("stats")?.run {
                        val list = mutableListOf<Pair<Int, String>>()
                        for (j in 0 until length()) {
                            // Non-object entries are skipped here, whereas the other stats loops
                            // use getJSONObject and would throw. Example: tags chapters and views
                            // keep only the views pair.
                            val s = optJSONObject(j) ?: continue
                            val tag = s.getString("tag")
                            if (tag != "chapters" && tag != "chapters_per_month") {
                                list.add(Pair(s.getInt("value"), s.getString("label")))
                            }
                        }
                        if (list.isEmpty()) null else list.toTypedArray()
                    }
                    val teamItem = CatalogTeamItem(team, stats)
                    teamItem
                }
                "people", "franchise", "publisher", "character" -> {
                    val titleCounts = mutableListOf<Int>()
                    // Uses the same key-by-position rule as loadPersonDetails, dropping only
                    // explicit -1 values.
                    item.optJSONObject("titles_count_details")?.let { obj ->
                        if (obj.length() > 0) {
                            for (j in 1..obj.length()) {
                                val v = obj.optInt(j.toString())
                                if (v != -1) titleCounts.add(v)
                            }
                        }
                    }
                    val favJson = item.optJSONObject("subscription")
                    val id = item.getLong("id")
                    val name = CommonUtils.getLocalizedName(item)
                    val altName = CommonUtils.optNonEmptyString("alt_name", item)
                    val dsc = CommonUtils.optNonEmptyString("dsc", item)
                    val slug = item.getString("slug_url")
                    // When a cover object is present, its default field is required.
                    val cover = item.optJSONObject("cover")?.let { CommonUtils.toAbsoluteUrl(it.getString("default")) }
                    val favData = favJson?.let {
                        FavouriteData(it.getLong("source_id"), it.getString("source_type"), it.getBoolean("is_subscribed"), null)
                    }
                    val stats = item.optJSONArray("stats")?.run {
                        val list = mutableListOf<Pair<Int, String>>()
                        for (j in 0 until length()) {
                            val s = getJSONObject(j)
                            list.add(Pair(s.getInt("value"), s.getString("label")))
                        }
                        if (list.isEmpty()) null else list.toTypedArray()
                    }
                    val titleCountsArr = if (titleCounts.isEmpty()) null else titleCounts.toTypedArray()
                    // Arguments are positional: favData, then stats as tags, then title counts as
                    // ids, matching the named arguments in loadPersonDetails.
                    val person = ExtendedPerson(id, name, slug, cover, type, altName, dsc, favData, stats, titleCountsArr)
                    CatalogPersonItem(person)
                }
                else -> return null
            }
            items.add(entity)
        }
        if (items.isEmpty()) return null
        val meta = json.optJSONObject("meta")
        // A missing last_page, or one equal to -1, counts as unknown, and hasNext then falls back
        // to links.next. Example: page 2 with last_page 5 gives true, and page 5 gives false.
        val lastPage = meta?.optInt("last_page", -1)?.takeIf { it != -1 }
        val hasNext = if (lastPage != null) {
            page < lastPage
        } else {
            json.optJSONObject("links")?.let { CommonUtils.optNonEmptyString("next", it) } != null
        }
        return Pair(items, hasNext)
    }

    /**
     * Fetches top views without a page and passes the data object to parseCurrentViews, which
     * needs an items object inside it. It returns null when the response or data is missing.
     */
    suspend fun loadCurrentViews(baseUrl: String, time: String): SectionData? {
        val path = "/media/top-views?time=$time"
        val json = (host as ApiHelper).getJsonObject("${path.takeIf { it.isNotEmpty() } ?: ""}", baseUrl) as JSONObject?
        return json?.optJSONObject("data")?.let { parseCurrentViews(it) }
    }

    /**
     * Loads one page of the user's favorites. endpoint is appended verbatim after page=pos. A
     * missing response or data array, or a page with no parsed items, returns null.
     */
    suspend fun loadFavorites(pos: Int, baseUrl: String, endpoint: String): Pair<List<FavoriteItem>, Boolean>? {
        val path = "/favorites?page=$pos$endpoint"
        val json = (host as ApiHelper).getJsonObject(path, baseUrl) as JSONObject? ?: return null
        val arr = json.optJSONArray("data") ?: return null
        val items = mutableListOf<FavoriteItem>()
        for (i in 0 until arr.length()) {
            val item = arr.optJSONObject(i) ?: continue
            val sourceType = item.getString("source_type")
            val relation = item.getJSONObject("relation")
            val sourceId = item.getLong("source_id")
            val isByUser = item.getBoolean("is_subscribed")
            // people and character become PersonListItem, franchise becomes PersonItem and
            // publisher becomes PersonCardItem, each built through parsePerson. team is parsed
            // inline. Any other source_type returns null for the whole page.
            val favItem = when (sourceType) {
                "people", "character" -> PersonListItem(sourceId, isByUser, parsePerson(sourceType, relation))
                "team" -> {
                    val id = relation.getLong("id")
                    val slug = relation.getString("slug_url")
                    val name = relation.getString("name")
                    val cover = CommonUtils.toAbsoluteUrl(relation.getJSONObject("cover").getString("default"))
                    val team = Team(id, slug, name, cover)
                    // Unlike loadPagedEntities, chapter counters are kept among a team's stats
                    // here.
                    val stats = relation.optJSONArray("stats")?.run {
                        val list = mutableListOf<Pair<Int, String>>()
                        for (j in 0 until length()) {
                            val s = getJSONObject(j)
                            list.add(Pair(s.getInt("value"), s.getString("label")))
                        }
                        if (list.isEmpty()) null else list.toTypedArray()
                    }
                    TeamItem(sourceId, isByUser, team, stats)
                }
                "franchise" -> PersonItem(sourceId, isByUser, parsePerson(sourceType, relation))
                "publisher" -> PersonCardItem(sourceId, isByUser, parsePerson(sourceType, relation))
                else -> return null
            }
            items.add(favItem)
        }
        if (items.isEmpty()) return null
        // Only links.next decides hasNext, because meta is not consulted in this loader.
        val hasNext = json.optJSONObject("links")?.let { CommonUtils.optNonEmptyString("next", it) } != null
        return Pair(items, hasNext)
    }

}
