/*
 * Turns JSON responses from the team endpoints into client models: a team's profile, the user's
 * favourite state for a team, a paged team list, a team's chapter feed and its member list. Each
 * method casts the inherited host to ApiHelper, fetches one path for the given site and maps the
 * "data" field. Required keys are read with strict getters, so a missing one throws from org.json.
 * getTeam always throws on a failed fetch, and getTeams throws when the response or its "data"
 * array is missing. The other methods return null instead. Paged methods pair their items with a
 * flag that tells whether another page exists.
 */
package app.collection3

import ru.zenvavo.client.model.FavouriteData
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.team.TeamCounters
import ru.zenvavo.client.model.team.TeamExtended
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.team.adapter.UpdatedItem
import catalog.model.TeamItem as TeamListItem
import api.ApiClient
import app.bindings.ReceiverController
import app.network2.ApiHelper
import app.util2.getLocalizedName
import app.util2.optNonEmptyString
import app.util2.toAbsoluteUrl
import app.json.ApiException
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Keeps no state of its own; every method reads host, and if host is not an ApiHelper the cast
 * throws ClassCastException.
 */
class TeamApi(apiClient: ApiClient, apiHelper: ApiHelper) : ReceiverController(apiClient, apiHelper) {

    suspend fun getTeam(site: String, slug: String): TeamExtended {
        // A null response and a response without a "data" object both end in the same server-error
        // toast exception.
        val json = (host as ApiHelper).getJsonObject("/teams/$slug", site)?.optJSONObject("data")
            ?: throw ApiException(Toast(3, "Ошибка сервера"))
        val info = ArrayList<Int>()
        json.optJSONObject("titles_count_details")?.let { co ->
            if (co.length() > 0) {
                // Keys are read as "1" up to the object's length, so {"1":4,"2":7} gives info
                // [4,7]; a key outside that range is never read, and optInt turns a missing key
                // into 0, which is kept; only an explicit -1 is dropped.
                for (i in 1..co.length()) {
                    co.optInt(i.toString())
                        .takeIf { it != -1 }
                        ?.let { info += it }
                }
            }
        }
        // id, slug_url, name, cover.default and background.url are read with throwing getters, so
        // the response must carry all of them.
        return TeamExtended(
            id = json.getLong("id"),
            slugUrl = json.getString("slug_url"),
            name = json.getString("name"),
            cover = json.getJSONObject("cover")
                .getString("default").toAbsoluteUrl(),
            background = json.getJSONObject("background")
                .getString("url").toAbsoluteUrl(),
            description = optNonEmptyString("description", json),
            website = optNonEmptyString("website", json),
            vk = optNonEmptyString("vk", json),
            discord = optNonEmptyString("discord", json),
            links = json.optJSONArray("stats")?.let { stats ->
                if (stats.length() > 0) {
                    // Each stats entry becomes (value, label) in array order; an empty or absent
                    // stats array leaves links null rather than empty.
                    Array(stats.length()) {
                        val item = stats.getJSONObject(it)
                        Pair(
                            item.getInt("value"),
                            item.getString("label")
                        )
                    }
                } else {
                    null
                }
            },
            additionalInfo = info.takeIf { it.isNotEmpty() }?.toTypedArray()
        ).apply {
            // The page's counters (ProfileFragment); a missing one counts 0.
            counters = TeamCounters(json.optInt("subscribes_count"), json.optInt("titles_count"), json.optInt("likes_count"))
        }
    }

    suspend fun getFavouriteTeam(id: Long, site: String): FavouriteData? {
        // A missing response or "data" object yields null instead of an exception, and relation is
        // never filled here.
        val r = (host as ApiHelper).getJsonObject("/favorites/team/$id", site)
            ?.optJSONObject("data") ?: return null
        return FavouriteData(
            sourceId = r.getLong("source_id"),
            sourceType = r.getString("source_type"),
            isSubscribed = r.getBoolean("is_subscribed"),
            relation = null
        )
    }

    suspend fun getTeams(
        page: Int,
        site: String,
        params: String
    ): Pair<List<TeamListItem>, Boolean>? {
        // params is appended directly after the page number, so any extra query pairs in it need
        // their own leading "&".
        val pageData = (host as ApiHelper).getJsonObject("/teams?page=$page$params", site)
        if (pageData == null) {
            throw ApiException(Toast(3, "Ошибка сервера"))
        }
        val array = pageData.optJSONArray("data")
            ?: throw ApiException(Toast(3, "Ошибка сервера"))
        // An empty page yields null rather than an empty list with a false flag.
        if (array.length() <= 0) {
            return null
        }
        return Pair(
            first = List(array.length()) {
                val item = array.getJSONObject(it)
                TeamListItem(
                    team = Team(
                        id = item.getLong("id"),
                        slugUrl = item.getString("slug_url"),
                        name = item.getString("name"),
                        cover = item.getJSONObject("cover")
                            .getString("default").toAbsoluteUrl()
                    ),
                    groups = item.optJSONArray("stats")?.let {
                        // Entries that are not objects or are tagged chapters or
                        // chapters_per_month become null and are filtered out; for tags
                        // ["chapters", "x"] only x's pair remains, and if none remain groups is
                        // null.
                        Array(it.length()) it1@{ ii ->
                            val stat = it.optJSONObject(ii) ?: return@it1 null
                            val tag = stat.getString("tag")
                            // chapter counters are left out of the list stats
                            if (tag == "chapters" || tag == "chapters_per_month") {
                                return@it1 null
                            } else {
                                return@it1 Pair(
                                    stat.getInt("value"),
                                    stat.getString("label")
                                )
                            }
                        }.filterNotNull().takeIf { it.isNotEmpty() }?.toTypedArray()
                    }
                )
            },
            second = pageData.optJSONObject("meta")?.optInt("last_page")
                ?.let {
                    // When meta exists, page < last_page decides, so page 3 of last_page 3 gives
                    // false; a meta without last_page reads as 0 and also gives false, and only
                    // when meta is absent does a non-empty links.next give true.
                    page < it
                } ?: (pageData.optJSONObject("links")?.let { optNonEmptyString("next", it) }?.length
                ?.let {
                    it != 0
                } ?: false)
        )
    }

    suspend fun getTeamChapters(
        page: Int,
        teamId: Long,
        site: String
    ): Pair<List<UpdatedItem>, Boolean>? {
        val pageData = (host as ApiHelper).getJsonObject(
            path = "/teams/$teamId/chapters?page=$page",
            siteId = site,
        ) ?: return null
        // parse(String) stops after the seconds and ignores any trailing fraction or zone text, so
        // every timestamp is read as UTC.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
            .apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
        return Pair(
            first = pageData.optJSONArray("data")?.let { array ->
                if (array.length() > 0) {
                    // An absent or empty data array makes the whole method return null, not just
                    // an empty list.
                    List(array.length()) { index ->
                        val j = array.getJSONObject(index)
                        val media = j.getJSONObject("manga")
                        val chapter = j.getJSONObject("chapter")
                        val ageRestriction = j.optJSONObject("ageRestriction")
                        UpdatedItem(
                            mangaId = media.getLong("id"),
                            mangaName = media.getLocalizedName(),
                            mangaImage = media.getJSONObject("cover").getString("default").toAbsoluteUrl(),
                            mangaSlug = media.getString("slug_url"),
                            type = media.getJSONObject("type").getString("label"),
                            genre = media.getString("model"),
                            site = optNonEmptyString("site", media) ?: site,
                            chapter = Chapter(
                                id = chapter.getLong("id"),
                                volume = chapter.getString("volume"),
                                number = chapter.getString("number"),
                                name = chapter.getString("name"),
                                chapter.optInt("item_number"),
                                arrayListOf(
                                    Branch(
                                        chapter.getLong("id"),
                                        optNonEmptyString("branch_id", chapter)?.toLongOrNull() ?: -1L
                                    )
                                )
                            ),
                            updatedDate = DateUtils.getRelativeTimeSpanString(
                                dateFormat.parse(chapter.getString("created_at"))?.time ?: 0L,
                                Calendar.getInstance().timeInMillis,
                                DateUtils.MINUTE_IN_MILLIS
                            ).toString(),
                            extra = ageRestriction
                                ?.takeIf { it.getInt("id") != 0 }
                                ?.getString("label")
                        )
                    }
                } else {
                    null
                }
            } ?: return null,
            second = pageData.getJSONObject("meta").getBoolean("has_next_page")
        )
    }

    suspend fun getTeamUsers(
        site: String,
        id: String
    ): List<Pair<LibUser, String>>? {
        // Returns null when the response, its data array or any entry is missing; each member's
        // roles_string is passed through unchanged as the pair's second element.
        return (host as ApiHelper).getJsonObject(
            path = "/teams/$id/users",
            siteId = site,
        )?.optJSONArray("data")?.let { j ->
            if (j.length() > 0) {
                List(j.length()) { i ->
                    val user = j.getJSONObject(i)
                    // Each member must carry user.id, username and avatar.url, or the strict
                    // getters throw and the whole list fails.
                    val userLib = user.getJSONObject("user")
                    Pair(
                        LibUser(
                            id = userLib.getLong("id"),
                            username = userLib.getString("username"),
                            avatarUrl = userLib.getJSONObject("avatar")
                                .getString("url").toAbsoluteUrl()
                        ),
                        user.getString("roles_string")
                    )
                }
            } else {
                null
            }
        }
    }
}
