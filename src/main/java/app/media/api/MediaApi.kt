/*
 * Turns JSON replies from the media backend into the app's model objects, and sends rating and
 * similar-media votes back to it. Each method builds a request path or JSON body and passes it to
 * the ApiHelper reached through the inherited host. It then unwraps the reply's "data" object or
 * array and maps the fields into models such as Media, Chapter, Team or MangaDetails. Read methods
 * mostly return null when the reply or its data is missing, while the two write methods throw
 * ApiException carrying a Toast. loadDetails calls loadBookmark to attach bookmark state, and the
 * companion helpers parseFilter and parsePerson are shared by the detail parsing. Nothing is
 * stored between calls.
 */
package app.media.api

import api.ApiClient
import api.SourceLookup
import app.bindings.ReceiverController
import app.json.ApiException
import app.formatting.ColorUtils
import app.manga.data.MangaDetails
import app.model2.CacheKey
import app.model2.MediaVoteItem
import app.model2.PageContent
import app.model2.PersonRoleKey
import app.model2.PollState
import app.network2.ApiHelper
import app.ui.search.MediaType
import app.util2.toAbsoluteUrl as createCoverLink
import app.util2.getLocalizedName as getDisplayName
import app.util2.getStringOrNull
import org.json.JSONArray
import org.json.JSONObject
import ru.zenvavo.client.model.StringPair
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.client.model.filter.IndependentFilter
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.CompactMedia
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.preview.person.Person
import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel
import search.PersonItem
import search.TeamSearchItem
import search.UserSearchItem
import search.SearchMediaItem
import search.SearchSection
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Domain-specific API: rating, lists, bookmarks, details, stats, sections.
 */
class MediaApi(c: ApiClient, e: ApiHelper) : ReceiverController(c, e) {
    /** Rate media; returns the new rating state. Throws ApiException on toast. */
    suspend fun rateMedia(score: Int, id: Long, token: String?, type: String?): Triple<String, String, Int?> {
        // The body names the target by id and by type, and the same type string also forms the
        // path. For example, type "x" posts to "/api/x/rate", so the path and the body always
        // agree on the type.
        val obj = JSONObject()
        obj.put("rateable_id", id)
        obj.put("rateable_type", type)
        obj.put("score", score)
        // host is cast to ApiHelper on every request, so a host of any other class fails here with
        // ClassCastException. The token is passed along with the serialized body.
        val jo = (host as ApiHelper).sendTypedApiRequest("/api/" + type + "/" + "rate", obj.toString(), token) as JSONObject?
        val result = jo?.optJSONObject("data") ?: throw ApiException(Toast(3, "Ошибка сервера"))
        val toast = result.optJSONObject("toast")
        // A "toast" object inside data means the server refused the vote. It is rethrown as
        // ApiException, so callers show that message and never use the partial data.
        if (toast != null) throw ApiException(ToastCreator.fromJson(toast))
        // Both average and votesFormated are required, and getString throws JSONException if
        // either is missing.
        val avg = result.getString("average")
        val formattedVotes = result.getString("votesFormated")
        val rawScore = result.optString("user")
        // The user's own score arrives as a string, and optString gives "" when it is missing. For
        // example, "7" yields 7, while "", "abc" and "0" all end as null in the Triple, so null
        // stands for no personal rating.
        val score = rawScore.toIntOrNull()
        return Triple(avg, formattedVotes, if ((score == null) || score == 0) null else score)
    }

    /** Generic list (person/genre/publisher etc.) – organised by section headers for Media type. */
    suspend fun loadList(
        arg: String?,
        kind: String?,
        type: MediaType
    ): Pair<ArrayList<Any>, Boolean>? {
        // kind becomes the path segment and arg is passed as the second argument to getJsonObject.
        // The whole reply object is kept because the paging flag is read from it after the items
        // are parsed.
        val jo = (host as ApiHelper).getJsonObject("/" + kind, arg) as JSONObject?
        val arr = jo?.optJSONArray("data") ?: return null
        val out = ArrayList<Any>()
        // The switch uses the enum's position, not its identity, so reordering MediaType entries
        // changes which parser runs for a given type.
        when (type.ordinal) {
            // users
            1 -> {
                // Every user entry needs id, username and avatar.url. A single missing key throws
                // JSONException and aborts the whole list.
                out.addAll(ArrayList<UserSearchItem>(arr.length()).also { list ->
                    for (i in 0 until arr.length()) {
                        val item = arr.getJSONObject(i)
                        list += UserSearchItem(
                            LibUser(
                                item.getLong("id"),
                                item.getString("username"),
                                item
                                    .getJSONObject("avatar")
                                    .getString("url")
                                    .createCoverLink()
                            )
                        )
                    }
                })
            }

            // teams
            2 -> {
                val teams = ArrayList<TeamSearchItem>(arr.length())

                // Each team needs id, slug_url, name and cover.default, and the cover url is
                // passed through createCoverLink.
                for (i in 0 until arr.length()) {
                    val item = arr.getJSONObject(i)

                    val id = item.getLong("id")
                    val slugUrl = item.getString("slug_url")
                    val name = item.getString("name")
                    val cover = item
                        .getJSONObject("cover")
                        .getString("default")
                        .createCoverLink()

                    val team = Team(id, slugUrl, name, cover)

                    // Optional stats become value-to-label pairs, and a missing or empty stats
                    // array becomes null rather than an empty array. For example,
                    // [{"value":12,"label":"a"}] becomes arrayOf(12 to "a").
                    val stats: Array<Pair<Int, String>>? = item.optJSONArray("stats")?.let {
                        mutableListOf<Pair<Int, String>>().apply {
                            repeat(it.length()) { j ->
                                val jItem = it.getJSONObject(j)
                                add(
                                    jItem.getInt("value") to
                                            jItem.getString("label")
                                )
                            }
                        }.takeIf { it.isNotEmpty() }?.toTypedArray()
                    }

                    teams.add(TeamSearchItem(team, stats))
                }

                out.addAll(teams)
            }

            // people
            3, 4, 5, 6 -> {
                // Ordinals 3 to 6 share one parser. The person's model is set to the MediaType
                // label, so each item records which list it came from. The cover stays null when
                // it is missing.
                out.addAll(ArrayList<PersonItem>(arr.length()).also { list ->
                    for (i in 0 until arr.length()) {
                        val item = arr.getJSONObject(i)
                        // role is read from alt_name and may be null.
                        list += PersonItem(
                            role = item.getStringOrNull("alt_name"),
                            person = Person(
                                id = item.getLong("id"),
                                name = item.getDisplayName(),
                                slugUrl = item.getString("slug_url"),

                                cover = item.optJSONObject("cover")?.getStringOrNull("default")
                                    ?.createCoverLink(),

                                model = type.label
                            )
                        )
                    }
                })
            }

            // media, grouped by source
            else -> {
                // Media entries are first parsed into one flat list. Unlike the user, team and
                // person branches, the cover url is kept exactly as sent, without createCoverLink.
                // The site field becomes the media's source id, which is used for grouping below.
                val all = ArrayList<SearchMediaItem>(arr.length()).also {
                    for (i in 0 until arr.length()) {
                        val item = arr.getJSONObject(i)
                        // The last constructor argument is the same fixed false for every search
                        // item.
                        it += SearchMediaItem(
                            Media(
                                item.getDisplayName(),
                                item.getJSONObject("cover").getString("default"),
                                item.getString("slug_url"),
                                item.getJSONObject("rating").getString("averageFormated"),
                                item.getJSONObject("type").getString("label"),
                                item.getString("model"), item.getString("site"), item.getLong("id")
                            ),
                            item.getString("releaseDate"),
                            item.getJSONObject("status").getString("label"), false
                        )
                    }
                }
                // This local helper keeps only the items whose site equals the source's apiSlug.
                // When at least one item matches, it appends a SearchSection titled with that
                // slug; when none match, it adds nothing.
                fun groupBySource(src: SourceType) = all.filter { it.media.sourceId == src.apiSlug }
                    .takeIf { it.isNotEmpty() }
                    ?.let { out += SearchSection(src.apiSlug, ArrayList(it)) }
                // The default source is added first so its section leads the list. The loop then
                // adds the other sources in enum order and skips the default so it is not listed
                // twice. For example, with default b, values a, b, c and items only on a and b,
                // the sections are b then a. Items whose site matches no SourceType appear in no
                // section.
                groupBySource(SourceLookup.defaultSource)
                for (src in SourceType.values()) if (src != SourceLookup.defaultSource) groupBySource(
                    src
                )
            }
        }
        // An empty result returns null instead of an empty page. This includes a media list whose
        // items all have an unknown site.
        if (out.isEmpty()) return null

        // When meta contains has_next_page, that boolean alone decides the flag. Otherwise a
        // non-null links.next string means there is another page. For example, meta
        // {"has_next_page":false} gives false even if links.next is set.
        val has = when {
            jo.optJSONObject("meta")?.has("has_next_page") == true -> jo.optJSONObject("meta")?.getBoolean("has_next_page") ?: false
            else -> jo.optJSONObject("links")?.getStringOrNull("next") != null
        }
        return out to has
    }

    /** Submit a similar-media suggestion. */
    suspend fun loadSimilar(
        arg: String?,
        simTargetId: Long,
        simTargetType: String?,
        simSourceId: Long,
        simSourceType: String?,
        simBy: IntArray
    ): MediaVoteItem? {
        // The body links the source media to the suggested similar media. Each similar_by int is
        // sent as a string, so [1,3] becomes ["1","3"].
        val jsonObject = JSONObject().apply {
            put("source_id", simSourceId)
            put("source_type", simSourceType)
            put("similar_id", simTargetId)
            put("similar_type", simTargetType)
            put("similar_by", JSONArray().apply { simBy.forEach { put(it.toString()) } })
        }
        // arg is passed in the same position where rateMedia passes its token.
        val jo = (host as ApiHelper).sendTypedApiRequest(
            "/api/similar",
            jsonObject.toString(),
            arg
        ) as JSONObject?
        val obj =
            jo?.optJSONObject("data") ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        // If the reply contains a similar_by array, the submission counts as rejected. Only the
        // first message in that array is thrown, and this check runs before the toast check.
        obj
            .optJSONArray("similar_by")
            ?.let { arr -> throw ApiException(ToastCreator.makeNotice(arr.getString(0))) }
        // The checks run in a fixed order: similar_by, then toast, then a missing media object.
        // The vote item is built only after all three pass.
        val toast = obj.optJSONObject("toast")
        toast?.let { throw ApiException(ToastCreator.fromJson(it)) }
        val info = obj.optJSONObject("media")
            ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        // votes may be missing, and then the item has no VoteData. When votes is present, up, down
        // and user are all required, and a non-numeric user gives a null own vote.
        val vote = obj.optJSONObject("votes")
        // When the id is missing or not numeric, the returned item has a null id.
        val similarId = obj.getStringOrNull("id")?.toLongOrNull()
        return MediaVoteItem(
            similarId,
            kotlin.run {
                Media(
                    info.getDisplayName(),
                    info.getJSONObject("cover").getString("default"),
                    info.getString("slug_url"),
                    type = info.getJSONObject("type").getString("label"),
                    model = info.getString("model"), sourceId = info.getString("site"),
                    timestamp = info.getLong("id")
                )
            },
            info.getJSONObject("status").getString("label"),
            obj.getString("similar"),
            vote?.let { VoteData(it.getInt("up"), it.getInt("down"), it.getString("user").toIntOrNull()) }
        )
    }

    /** Load existing bookmark state, or null. */
    suspend fun loadBookmark(info: Media): Pair<Bookmark, Chapter?>? {
        // The path is built from the media's model and slugUrl, and the media's sourceId is passed
        // as the second argument to the request.
        val requestUrl = "/${info.model}/${info.slugUrl}/bookmark"
        val jo =
            (host as ApiHelper).getJsonObject(requestUrl, info.sourceId) as JSONObject?
        val json =
            jo?.optJSONObject("data") ?: return null
        // A missing or non-numeric id falls back to -1, which means no bookmark and returns null.
        // A missing data object also returns null.
        val bookmarkId = json.optLong("id", -1)
        if (bookmarkId == -1L) return null
        val item = json.optJSONObject("item")
        val meta = json.optJSONObject("meta")
        // A Chapter is built only when data has an item. Its number prefers meta.item_number over
        // item.number, and its progress is read from the outer bookmark object, not from the item.
        val entity = item?.let {
            val id = it.getLong("id")
            // The branch_id key must exist but its value may be non-numeric. When it parses, the
            // chapter gets one Branch pairing the chapter id with the branch id; otherwise its
            // branch list is null.
            val branchId = it.getString("branch_id").toLongOrNull()
            Chapter(
                id,
                it.getString("volume"),
                meta?.getStringOrNull("item_number")
                    ?: it.getString("number"),
                it.getStringOrNull("name") ?: "",
                it.optInt("item_number"),
                if (branchId != null) arrayListOf(Branch(id, branchId)) else null,
                json.getInt("progress")
            )
        }
        // status is required even when there is no item, so a bookmark object without status
        // throws JSONException.
        val status = json.getInt("status")
        return Bookmark(bookmarkId, status) to entity
    }

    /**
     * Loads one page of a user's bookmarks. size is used as the user_id value, and bStatus is
     * appended unchanged, so it must be empty or begin with "&". For example, page 2, size 15 and
     * bStatus "&status=1" give "/bookmarks?page=2&user_id=15&status=1". The method returns null
     * when there is no reply. The list inside the pair is null when data is missing or empty.
     */
    suspend fun loadBookmarks(
        arg: String,
        page: Int,
        bStatus: String,
        size: Long?
    ): Pair<List<BookmarkModel>?, Boolean>? {
        val requestUrl = "/bookmarks?page=$page&user_id=$size$bStatus"
        val jo = (host as ApiHelper).getJsonObject(requestUrl, arg, withOrigin = true) as JSONObject? ?: return null
        // last_item_at is parsed as UTC with a pattern that has no zone suffix. Both formatters
        // are created on each call, so no SimpleDateFormat instance is shared between calls.
        val formatNoTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // This formatter uses the device's default time zone and serves only to cut a time down to
        // its day.
        val formatYmd = SimpleDateFormat("dd.MM.yyyy")

        val jsonArray = jo.optJSONArray("data")
        val array = jsonArray?.let {
            val list = mutableListOf<BookmarkModel>()
            for (index in 0 until it.length()) {
                val json = it.getJSONObject(index)
                val media = json.getJSONObject("media")

                val meta = json.optJSONObject("meta")
                val item = json.optJSONObject("item")
                // meta.item_number is parsed once and used twice: as the bookmark's count and as
                // the chapter's item number field. When it is missing, the chapter gets -1 and the
                // count stays null.
                val itemCount = meta?.getStringOrNull("item_number")?.toIntOrNull()
                // A missing last_item_at leaves the date null. A value that does not match the
                // pattern makes parse throw ParseException.
                val safetyDate = media.getStringOrNull("last_item_at")?.let { strDate ->
                    formatNoTime.parse(strDate)
                }
                // lastVolume needs both metadata and metadata.last_item; if either is missing,
                // return@run yields null.
                val lastVolume: StringPair? = kotlin.run {
                    val metadata = media.optJSONObject("metadata") ?: return@run null
                    val lastItem = metadata.optJSONObject("last_item") ?: return@run null
                    StringPair(lastItem.getString("id"), lastItem.getString("number"))
                }

                // The rating text keeps only whole numbers: "8" stays "8", while "8.5" or ""
                // becomes "". The source id here is arg, not the media's site. The final text
                // prefers items_count.uploaded, then metadata.last_item.number, and then "".
                val bookmark = BookmarkModel(
                    Media(
                        media.getDisplayName(),
                        media.getJSONObject("cover").getString("default"),
                        media.getString("slug_url"),
                        json.getString("rating").toIntOrNull()?.toString() ?: "",
                        media.getJSONObject("type").getString("label"),
                        media.getString("model"), sourceId = arg, timestamp = media.getLong("id")
                    ),
                    Bookmark(json.getLong("id"), json.getInt("status")),
                    item?.run {
                        val id = getLong("id")
                        val branchId = getString("branch_id").toLongOrNull()
                        Chapter(
                            id,
                            getString("volume"),
                            getString("number"),
                            getStringOrNull("name") ?: "",
                            itemCount ?: -1,
                            if (branchId != null) arrayListOf(Branch(id, branchId)) else null,
                            json.getInt("progress")
                        )
                    },
                    itemCount,
                    lastVolume,
                    safetyDate?.run {
                        // Formatting and parsing back drops the time of day. The UTC instant is
                        // written as a calendar day in the default zone and read back as that
                        // day's local midnight, so all updates on the same local day give the same
                        // number.
                        formatYmd.parse(
                            formatYmd.format(this)
                        )
                    }?.time,
                    media.optJSONObject("items_count")?.getStringOrNull("uploaded")
                        ?: media.optJSONObject("metadata")?.run {
                            optJSONObject("last_item")?.getStringOrNull("number")
                        } ?: ""
                )

                list.add(bookmark)
            }

            // An empty page gives null rather than an empty list.
            val filtered = list.takeIf { it.isNotEmpty() }

            filtered
        }

        // The paging flag is read from meta, and a reply without meta gives false.
        val nextUrl = jo.optJSONObject("meta")
        val has = nextUrl?.optBoolean("next_page_url") ?: false
        return array to has
    }

    /** Compact media info. */
    suspend fun loadCompactMedia(info: Media): CompactMedia? {
        // Only the metadata, close_comments and close_view fields are requested, which is enough
        // for the compact model.
        val endUrl = "?fields[]=metadata&fields[]=metadata.close_comments&fields[]=close_view"
        val jo = (host as ApiHelper).getJsonObject("/${info.model}/${info.slugUrl}$endUrl", info.sourceId) as JSONObject?
        val obj = jo?.optJSONObject("data") ?: return null
        // The optional display fields fall back to "" and close_comments falls back to 0.
        // slug_url, model, site, id and close_view are required and throw when missing.
        return CompactMedia(
            obj.getDisplayName(),
            obj.optJSONObject("cover")?.getStringOrNull("default") ?: "",
            obj.getString("slug_url"),
            obj.optJSONObject("rating")?.getStringOrNull("averageFormated") ?: "",
            obj.optJSONObject("type")?.getStringOrNull("label") ?: "",
            obj.getString("model"), obj.getString("site"), obj.getLong("id"),
            obj.getInt("close_view"), obj.optJSONObject("metadata")?.optInt("close_comments") ?: 0
        )
    }

    /** Section data (similar / relations). */
    suspend fun loadSection(arg: String?, kind: String?, type: String): List<MediaVoteItem>? {
        // kind, arg and type form the path; for example, kind "k", arg "s" and type "relations"
        // give "/k/s/relations". No source argument is passed for this request.
        val requestUrl = "/$kind/$arg/$type"
        val arr = ((host as ApiHelper).getJsonObject(requestUrl) as JSONObject?)?.optJSONArray("data") ?: return null
        val out = ArrayList<MediaVoteItem>()
        for (i in 0 until arr.length()) {
            // Entries that are not objects or that have no media object are skipped rather than
            // failing the whole section.
            val item = arr.optJSONObject(i) ?: continue
            val info = item.optJSONObject("media") ?: continue
            val rate = item.optJSONObject("votes")
            // The label depends on type: "relations" reads related_type.label, and any other type
            // reads the similar string.
            out += MediaVoteItem(
                item.getStringOrNull("id")?.toLongOrNull(),
                kotlin.run {
                    Media(
                        info.getDisplayName(),
                        info.getJSONObject("cover").getString("default"),
                        info.getString("slug_url"),
                        type = info.getJSONObject("type").getString("label"),
                        model = info.getString("model"), sourceId = info.getString("site"),
                        timestamp = info.getLong("id")
                    )
                },
                info.getJSONObject("status").getString("label"),
                if (type == "relations") item.getJSONObject("related_type")
                    .getString("label") else item.getString("similar"),
                rate?.let { VoteData(it.getInt("up"), it.getInt("down"), it.getString("user").toIntOrNull()) }
            )
        }
        // A section with no usable entries returns null.
        return out.takeIf { it.isNotEmpty() }
    }

    /** Details page data. */
    suspend fun loadDetails(info: Media): MangaDetails? {
        val builder = StringBuilder()

        // These fields are requested for every source, and source-specific fields are appended
        // below.
        builder.append("?fields[]=background" + "&fields[]=eng_name" + "&fields[]=otherNames" + "&fields[]=summary" + "&fields[]=releaseDate" + "&fields[]=type_id" + "&fields[]=caution" + "&fields[]=views" + "&fields[]=close_view" + "&fields[]=rate_avg" + "&fields[]=rate" + "&fields[]=genres" + "&fields[]=tags" + "&fields[]=teams" + "&fields[]=authors" + "&fields[]=publisher" + "&fields[]=franchise" + "&fields[]=userRating" + "&fields[]=moderated" + "&fields[]=metadata" + "&fields[]=metadata.count" + "&fields[]=metadata.close_comments")
        // sourceId values "1" to "4" add one extra field set and "5" adds another. Any other id
        // requests only the shared list.
        when (info.sourceId) {
            "1", "4", "2", "3" -> {
                builder.append(
                    "&fields[]=manga_status_id" + "&fields[]=chap_count" + "&fields[]=status_id" + "&fields[]=artists" + "&fields[]=format"
                )
            }

            "5" -> {
                builder.append(
                    "&fields[]=anime_status_id" + "&fields[]=time" + "&fields[]=episodes" + "&fields[]=episodes_count" + "&fields[]=episodesSchedule" + "&fields[]=shiki_rate"
                )
            }
        }

        val jo = (host as ApiHelper).getJsonObject(
            "/${info.model}/${info.slugUrl}" + builder.toString(), info.sourceId,
            withOrigin = true
        ) as JSONObject?

        val json =
            jo?.optJSONObject("data") ?: return null
        // The bookmark is loaded with a second request after the details have parsed. If no
        // bookmark is found, the last two constructor arguments are null.
        val bookmark = loadBookmark(info)
        val otherNums = json.optJSONArray("otherNames")
        val otherNames = mutableListOf<String>()
        // Alternative names are collected in order. A missing or empty otherNames array becomes
        // null rather than an empty array.
        otherNums?.also {
            repeat(it.length()) { index ->
                otherNames.add(it.getString(index))
            }
        }
        val rate = json.optJSONObject("rating")
        val score = rate?.optString("user")?.toIntOrNull()
        // An ageRestriction with id 0 gives no filter; otherwise it becomes a filter tagged
        // "caution". type is tagged "types", and status and scanlateStatus use their own keys as
        // tags through parseFilter.
        return MangaDetails(
            json.getLong("id"), json.getString("name"),
            json.getStringOrNull("rus_name") ?: "", json.optString("eng_name"),
            if (otherNames.isNotEmpty()) otherNames.toTypedArray() else null,
            json.getString("slug"), json.getString("slug_url"),
            json.getJSONObject("cover").getString("default"),
            info.model, info.sourceId,
            json.optJSONObject("background")?.getStringOrNull("url"),
            if (json.optJSONObject("ageRestriction")?.getInt("id") == 0) null
            else parseFilter(json, "ageRestriction", "caution"),
            parseFilter(json, "type", "types"), json.getStringOrNull("summary"), json.getInt("close_view"),
            json.optJSONObject("metadata")?.optInt("close_comments") ?: 0,
            json.getStringOrNull("releaseDate"),
            json.optJSONObject("views")?.getString("short"),
            kotlin.run {
                // Unlike rateMedia, any own score of zero or below becomes null here, so -1 and 0
                // both mean no rating. A missing rating object gives a Triple of nulls.
                Triple(
                    rate?.getString("average"), rate?.getString("votesFormated"),
                    if ((score != null) && score <= 0) null else score
                )
            },
            genres = json.optJSONArray("genres")
                ?.let { nets ->
                    val list = mutableListOf<IndependentFilter>()
                    // Each genre becomes a filter tagged "genres", and a missing genres array
                    // passes null.
                    repeat(nets.length()) { index ->
                        val net = nets.getJSONObject(index)

                        list.add(
                            IndependentFilter(
                                net.getString("name"),
                                net.getString("id"), "genres"
                            )
                        )
                    }
                    list.toTypedArray()
                },
            tags = json.optJSONArray("tags")
                ?.let { nets ->
                    val list = mutableListOf<IndependentFilter>()
                    // Tag names get a "# " prefix, so tag "x" is shown as "# x" with tag "tags".
                    repeat(nets.length()) { index ->
                        val net = nets.getJSONObject(index)

                        list.add(
                            IndependentFilter(
                                "# ${net.getString("name")}", net.getString("id"), "tags"
                            )
                        )
                    }
                    list.toTypedArray()
                },
            json.optJSONArray("authors")
                ?.let { nets ->
                    val list = mutableListOf<Person>()
                    // Authors and artists are both parsed with model "people", while publisher and
                    // franchise entries use their own model names. This lets the caller route each
                    // person to the matching list.
                    repeat(nets.length()) { index ->
                        list.add(parsePerson("people", nets.getJSONObject(index)))
                    }
                    list
                },
            // Художники
            json.optJSONArray("artists")
                ?.let { nets ->
                    val list = mutableListOf<Person>()
                    repeat(nets.length()) { index ->
                        list.add(parsePerson("people", nets.getJSONObject(index)))
                    }
                    list
                },
            // Публизировал
            json.optJSONArray("publisher")
                ?.let { nets ->
                    val list = mutableListOf<Person>()
                    repeat(nets.length()) { index ->
                        list.add(parsePerson("publisher", nets.getJSONObject(index)))
                    }
                    list
                },
            // Франшизы
            json.optJSONArray("franchise")
                ?.let { nets ->
                    val list = mutableListOf<Person>()
                    repeat(nets.length()) { index ->
                        list.add(parsePerson("franchise", nets.getJSONObject(index)))
                    }
                    list
                },
            json.getJSONArray("teams").let { nets ->
                val list = mutableListOf<Team>()
                // teams is required, so a reply without it throws JSONException. Each team needs
                // cover.default. The list becomes a set, and an empty list becomes null. The next
                // argument requires items_count.uploaded as an int.
                repeat(nets.length()) { index ->
                    val net = nets.getJSONObject(index)

                    list.add(
                        Team(
                            net.getLong("id"), net.getString("slug_url"), net.getString("name"),
                            net.getJSONObject("cover").getString("default").createCoverLink()
                        )
                    )
                }
                list.takeIf { it.isNotEmpty() }?.toSet()
            },
            json.getJSONObject("items_count").getInt("uploaded"),
            parseFilter(json, "status", null),
            parseFilter(json, "scanlateStatus", null),
            json.optJSONArray("format")?.let { arr ->
                mutableListOf<IndependentFilter>().apply {
                    // Format entries that are not objects, or that lack a name or id, are skipped.
                    // An empty result becomes null.
                    for (i in 0 until arr.length()) {
                        val objFilter = arr.optJSONObject(i) ?: continue

                        val name = objFilter.getStringOrNull("name") ?: continue
                        val id = objFilter.getStringOrNull("id") ?: continue
                        add(IndependentFilter(name, id, "format"))
                    }
                }.takeIf { it.isNotEmpty() }
            }, bookmark?.first, bookmark?.second
        )
    }

    /** Stats / votes for media. */
    suspend fun loadStats(arg: String?, kind: String?, info: String, current: Triple<String?, String?, Int?>?): List<Any>? {
        // Bookmark and rating statistics are requested together, and info is passed as the source
        // argument.
        val jo = (host as ApiHelper).getJsonObject(
            "/$kind/$arg/stats?bookmarks=true&rating=true",
            info
        ) as JSONObject?
        val json = jo?.optJSONObject("data")
        // The result can hold a PollState for rating and a PageContent for bookmarks, in that
        // order. When data, or both sections, are missing, the empty list becomes null.
        return mutableListOf<Any>().apply {
            json?.optJSONObject("rating")?.let { rating ->
                val count = rating.getInt("count")
                // When count is zero or below, the displayed total falls back to the caller's
                // current second value, and then to formatCount(count). For example, count 0 with
                // a current second value of "12" shows "12".
                add(
                    PollState(
                        if (count <= 0) current?.second
                            ?: ColorUtils.formatCount(count) else ColorUtils.formatCount(count),
                        current, rating.getJSONArray("stats").let { stats ->
                            val list = ArrayList<PersonRoleKey>(stats.length())
                            // Each rating row keeps its label, its percent as text and its integer
                            // value, and all three keys are required.
                            for (i in 0 until stats.length()) {
                                val entry = stats.getJSONObject(i)
                                list.add(
                                    PersonRoleKey(
                                        entry.getString("label"), entry.getString("percent"),
                                        entry.getInt("value")
                                    )
                                )
                            }
                            list
                        }
                    )
                )
            }
            json?.optJSONObject("bookmarks")?.let { bookmarks ->
                add(
                    PageContent(
                        bookmarks.getInt("count"), bookmarks.getJSONArray("stats").let { stats ->
                            val list = ArrayList<CacheKey>(stats.length())
                            // Bookmark rows are read the same way as rating rows, and count and
                            // stats are both required.
                            for (i in 0 until stats.length()) {
                                val entry = stats.getJSONObject(i)
                                list.add(
                                    CacheKey(
                                        entry.getString("label"), entry.getString("percent"),
                                        entry.getInt("value")
                                    )
                                )
                            }
                            list
                        }
                    )
                )
            }
        }.takeIf { it.isNotEmpty() }
    }

    /**
     * These helpers use no instance state, so the detail parsing and other callers can use them
     * without a MediaApi.
     */
    companion object {
        /** Builds an IndependentFilter from the object under [key]; the tag falls back to [key]. */
        fun parseFilter(json: JSONObject, key: String, tag: String?): IndependentFilter? {
            // A missing key gives null. When the object is present, label and id are required. For
            // example, parseFilter(json, "status", null) tags the filter "status".
            val obj = json.optJSONObject(key) ?: return null
            return IndependentFilter(obj.getString("label"), obj.getString("id"), tag ?: key)
        }

        /** Helper to parse Person from JSON object. */
        fun parsePerson(model: String, item: JSONObject): Person {
            // Only the cover is optional. id, slug_url and the fields used for the display name
            // must be present, and the model comes from the caller.
            return Person(
                item.getLong("id"),
                item.getDisplayName(),
                item.getString("slug_url"),
                item.optJSONObject("cover")?.getStringOrNull("default")
                    ?.createCoverLink(),
                model
            )
        }
    }
}
