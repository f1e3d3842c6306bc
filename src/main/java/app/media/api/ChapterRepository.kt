/*
 * Wraps the chapter-related HTTP endpoints: liking a chapter, listing a chapter's branches,
 * listing a title's chapters with their branches, and loading a chapter's pages with reader
 * metadata. Each method builds a relative URL and fetches JSON through apiHelper with the caller's
 * cookie. It then maps the "data" payload into model objects. The methods share no mutable state;
 * the date formatters live only inside a single getChapters call. Missing or empty payloads mostly
 * yield null, but getChapters throws HtmlParseException and likeChapter throws ApiException.
 */
package app.media.api

import androidx.collection.ArraySet
import api.ApiClient
import app.bindings.ReceiverController
import app.network2.ApiHelper
import app.html.HtmlParseException
import app.json.ApiException
import app.ui.reader.ChapterItem
import app.ui.reader.TypedIdKey
import app.manga.data.MangaPage
import app.util2.optNonEmptyString
import app.util2.toAbsoluteUrl
import okhttp3.RequestBody.Companion.toRequestBody
import ru.zenvavo.client.model.Moderation
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.team.TeamWithLinks
import ru.zenvavo.client.model.user.LibUser
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Passes both clients to ReceiverController and keeps apiHelper as a property, because every
 * request below goes through it.
 */
class ChapterRepository(apiClient: ApiClient, private val apiHelper: ApiHelper) : ReceiverController(apiClient, apiHelper) {

    /**
     * Throws ApiException carrying a server-error notice when the response is null or has no
     * "data" object. Otherwise it returns the toast message parsed as an Int: a message of "12"
     * gives 12, while a non-numeric message or a missing toast gives null.
     */
    suspend fun likeChapter(chapterId: Long, cookie: String): Int? {
        val url = "/api/chapters/$chapterId/like"
        // Body is a single zero byte without a content type
        val bodyBytes = byteArrayOf(0)
        val body = bodyBytes.toRequestBody()
        val response = apiHelper.postApi(url, body, cookie)
        val data = response?.optJSONObject("data") ?: throw ApiException(ToastCreator.makeNotice("Ошибка сервера"))
        val toast = data.optJSONObject("toast")
        return toast?.getString("message")?.toIntOrNull()
    }

    /**
     * Returns null when the response is null or "data" is missing or empty. Each branch's "id" and
     * "notify" fall back to optLong/optBoolean defaults when absent.
     */
    suspend fun getBranches(chapterId: Long, cookie: String): List<Branch>? {
        val url = "/branches/$chapterId?team_defaults=1"
        val response = apiHelper.getJsonObject(url, cookie) ?: return null
        val data = response.optJSONArray("data") ?: return null
        if (data.length() <= 0) return null

        val result = ArrayList<Branch>(data.length())
        var i = 0
        while (i < data.length()) {
            val branchJson = data.getJSONObject(i)
            val branchId = branchJson.optLong("id")
            val notify = branchJson.optBoolean("notify")

            // Teams stay null when the array is missing or empty, and are otherwise collected into
            // a Set. Team fields are read with getString/getJSONObject, so a team missing
            // slug_url, name or cover makes the whole call throw.
            val teams = branchJson.optJSONArray("teams")?.let { teamsArray ->
                if (teamsArray.length() <= 0) null else {
                    val teamList = ArrayList<Team>(teamsArray.length())
                    var j = 0
                    while (j < teamsArray.length()) {
                        val teamJson = teamsArray.getJSONObject(j)
                        teamList.add(
                            Team(
                                id = teamJson.optLong("id"),
                                slugUrl = teamJson.getString("slug_url"),
                                name = teamJson.getString("name"),
                                cover = teamJson.getJSONObject("cover").getString("default").toAbsoluteUrl()
                            )
                        )
                        j++
                    }
                    teamList.toSet()
                }
            }

            // The Branch id is the requested chapterId, and the JSON "id" goes into branchId, so
            // every entry shares the same id.
            result.add(Branch(id = chapterId, branchId = branchId, teams = teams, notify = notify))
            i++
        }
        return result.takeIf { it.isNotEmpty() }
    }

    /**
     * Unlike the other readers, it throws HtmlParseException on a null response or on a missing or
     * empty "data" array. Each chapter must have "branches", and each branch must have "teams" and
     * "id", or getJSONArray/getLong throws.
     */
    suspend fun getChapters(slug: String, mediaType: String, cookie: String): List<Chapter>? {
        val url = "/$mediaType/$slug/chapters"
        val response = apiHelper.getJsonObject(url, cookie) ?: throw HtmlParseException()
        val data = response.optJSONArray("data") ?: throw HtmlParseException()
        val count = data.length()
        if (count <= 0) throw HtmlParseException()

        val result = mutableListOf<Chapter>()
        // created_at is parsed as UTC, while the two display formatters use the device's default
        // time zone. At UTC+3, a branch created at 22:30 UTC therefore shows under the next local
        // day. The formatters are created per call, so concurrent calls never share them.
        val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val timestampFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
        val dayFormat = SimpleDateFormat("dd.MM.yyyy")

        var i = 0
        while (i < count) {
            val chapterJson = data.getJSONObject(i)
            val branchesJson = chapterJson.getJSONArray("branches")
            val chapterId = chapterJson.getLong("id")
            val branches = mutableListOf<Branch>()

            val branchCount = branchesJson.length()
            var j = 0
            while (j < branchCount) {
                val branchJson = branchesJson.getJSONObject(j)
                val teamList = ArraySet<Team>(0)
                val teamsArray = branchJson.getJSONArray("teams")
                if (teamsArray.length() > 0) {
                    var k = 0
                    while (k < teamsArray.length()) {
                        val teamJson = teamsArray.getJSONObject(k)
                        teamList.add(
                            Team(
                                id = teamJson.getLong("id"),
                                slugUrl = teamJson.getString("slug_url"),
                                name = teamJson.getString("name"),
                                cover = teamJson.getJSONObject("cover").getString("default").toAbsoluteUrl()
                            )
                        )
                        k++
                    }
                }

                // A missing or unparsable created_at is caught here and leaves all three date
                // fields below null instead of failing the chapter.
                val parsedDate = runCatching { utcFormat.parse(branchJson.getString("created_at")) }.getOrNull()
                val moderationJson = branchJson.optJSONObject("moderation")
                val branchId = branchJson.getLong("id")
                // Defaults to -1 when "branch_id" is absent. getChapterDetails and getPages
                // default the same field to 0 instead.
                val groupId = branchJson.optLong("branch_id", -1)
                val dateString = parsedDate?.let { dayFormat.format(it) }
                val detailDate = parsedDate?.let { timestampFormat.format(it) }
                // Formatting and re-parsing with the day-only pattern drops the time of day, so
                // dateMillis is local midnight of the creation day. Two branches created on the
                // same local day get equal values.
                val timestamp = parsedDate?.let { dayFormat.parse(dayFormat.format(it))?.time }
                val moderation = moderationJson?.let {
                    Moderation(id = it.optLong("id"), label = optNonEmptyString("label", it))
                }
                val userJson = branchJson.optJSONObject("user")
                val user = userJson?.let {
                    // A present user object with no usable username still yields a LibUser, with
                    // an empty name.
                    LibUser(id = it.optLong("id"), username = optNonEmptyString("username", it) ?: "")
                }

                branches.add(
                    Branch(
                        id = branchId,
                        branchId = groupId,
                        formattedDate = dateString,
                        date = detailDate,
                        dateMillis = timestamp,
                        moderation = moderation,
                        teams = teamList.takeIf { it.isNotEmpty() },
                        user = user
                    )
                )
                j++
            }

            // Volume and number are required strings. The name falls back to "", and item_number
            // falls back to optInt's default when missing.
            result.add(
                Chapter(
                    id = chapterId,
                    volume = chapterJson.getString("volume"),
                    number = chapterJson.getString("number"),
                    name = optNonEmptyString("name", chapterJson) ?: "",
                    itemNumber = chapterJson.optInt("item_number"),
                    branches = branches.takeIf { it.isNotEmpty() }
                )
            )
            i++
        }
        return result.takeIf { it.isNotEmpty() }
    }

    /**
     * Returns a mixed list: one TypedIdKey per page in array order, then a single ChapterItem
     * last, so callers must tell entries apart by type. With branchId 5, volume "1" and number
     * "2", the query is branch_id=5&volume=1&number=2; without a branch, the branch_id pair is
     * omitted.
     */
    suspend fun getChapterDetails(slug: String, mediaType: String, chapter: Chapter, branchId: Long?, cookie: String): List<Any>? {
        val params = buildString {
            if (branchId != null) append("branch_id=$branchId&")
            append("volume=${chapter.volume}&").append("number=${chapter.number}")
        }

        val url = "/$mediaType/$slug/chapter?$params"
        val response = apiHelper.getJsonObject(url, cookie) ?: return null
        val data = response.optJSONObject("data") ?: return null

        val chapterId = data.getLong("id")
        val branchGroupId = data.optLong("branch_id")
        val items = ArrayList<Any>()
        val pages = data.optJSONArray("pages") ?: return null
        // A chapter without pages yields null, even though its teams and likes were returned.
        if (pages.length() <= 0) return null
        // The page total comes from the last entry's slug, not the array length. With slugs 1 to
        // 24, every key carries 24.
        val totalPages = pages.getJSONObject(pages.length() - 1).getInt("slug")
        val mangaPages = mutableListOf<TypedIdKey>()

        var i = 0
        while (i < pages.length()) {
            val pageJson = pages.getJSONObject(i)
            mangaPages.add(
                TypedIdKey(
                    MangaPage(
                        id = pageJson.getLong("id"),
                        chapterId = chapterId,
                        branchId = branchGroupId,
                        slug = pageJson.getInt("slug"),
                        url = pageJson.getString("url"),
                        width = pageJson.optInt("width"),
                        height = pageJson.optInt("height"),
                        isLocal = !chapter.localPath.isNullOrEmpty()
                    ),
                    totalPages
                )
            )
            i++
        }
        items.addAll(mangaPages)

        // Null when the array is absent or empty. Unlike the plain Team lists, these keep order
        // and the optional website, VK and Discord links.
        val teams = data.optJSONArray("teams")?.let { teamsArray ->
            if (teamsArray.length() <= 0) null else {
                val teamList = mutableListOf<TeamWithLinks>()
                var j = 0
                while (j < teamsArray.length()) {
                    val teamJson = teamsArray.getJSONObject(j)
                    teamList.add(
                        TeamWithLinks(
                            id = teamJson.getLong("id"),
                            slugUrl = teamJson.getString("slug_url"),
                            name = teamJson.getString("name"),
                            cover = teamJson.getJSONObject("cover").getString("default").toAbsoluteUrl(),
                            websiteLink = optNonEmptyString("website", teamJson),
                            vkLink = optNonEmptyString("vk", teamJson),
                            discordLink = optNonEmptyString("discord", teamJson)
                        )
                    )
                    j++
                }
                teamList.takeIf { it.isNotEmpty() }
            }
        }

        val likesCount = data.optInt("likes_count", 0)
        // is_liked is read as text and only an exact "true" counts. A JSON boolean true reads as
        // "true", while a missing key gives an empty string and counts as not liked. The flag is
        // passed on as 1 or 0.
        val isLiked = data.optString("is_liked").toBooleanStrictOrNull() == true
        items.add(ChapterItem(chapter, teams, likesCount, if (isLiked) 1 else 0))

        return items.takeIf { it.isNotEmpty() }
    }

    /**
     * Hits the same endpoint as getChapterDetails but returns bare MangaPage objects, without the
     * total, the local flag or the trailing ChapterItem. activeBranches is forwarded as
     * apiHelper's throwOnError flag.
     */
    suspend fun getPages(slug: String, mediaType: String, branchId: Long?, volume: String, number: String, cookie: String, activeBranches: Boolean): List<MangaPage>? {
        val url = buildString {
            append("/$mediaType/$slug/chapter?")
            if (branchId != null) append("branch_id=$branchId&")
            append("volume=$volume&").append("number=$number")
        }
        val response = apiHelper.getJsonObject(url, cookie, throwOnError = activeBranches) ?: return null
        val data = response.optJSONObject("data") ?: return null
        val chapterId = data.getLong("id")
        // Falls back to 0 when absent, unlike the -1 used in getChapters.
        val branchGroupId = data.optLong("branch_id")
        val pages = data.optJSONArray("pages") ?: return null
        if (pages.length() <= 0) return null

        val result = ArrayList<MangaPage>(pages.length())
        var i = 0
        while (i < pages.length()) {
            // Page id, slug and url are required, while width and height fall back to optInt's
            // default when missing.
            val pageJson = pages.getJSONObject(i)
            result.add(
                MangaPage(
                    id = pageJson.getLong("id"),
                    chapterId = chapterId,
                    branchId = branchGroupId,
                    slug = pageJson.getInt("slug"),
                    url = pageJson.getString("url"),
                    width = pageJson.optInt("width"),
                    height = pageJson.optInt("height")
                )
            )
            i++
        }
        return result.takeIf { it.isNotEmpty() }
    }
}
