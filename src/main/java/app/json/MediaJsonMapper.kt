/*
 * Routes a two-argument call, chosen by the kind number, to a feed parser held as the receiver, or
 * builds a feed item inline. Each branch casts its first argument to a JSONObject, its second to a
 * SimpleDateFormat, and the receiver to the parser type that kind expects, so kind and receiver
 * must be paired when the reference is built. The two inline branches read the nested data object,
 * build a Media, and turn created_at into epoch milliseconds with the given format.
 */
package app.json

import app.feed.ChapterFeedItem
import app.feed.TitledMediaFeedItem
import app.parse.ChapterFeedParser
import app.parse.MangaEventParser
import app.parse.NotificationParser
import app.parse.TitledMediaFeedParser
import app.parse.UserEventParser
import app.util2.CommonUtils as MangaJsonParse
import java.text.DateFormat
import java.text.SimpleDateFormat
import org.json.JSONObject
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

/**
 * The first six arguments go straight to FunctionReferenceImpl, and only kind is used for dispatch
 * in invoke.
 */
class MediaJsonMapper(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    // Selects which bound function this reference invokes.
    val kind: Int,
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, receiver, owner, name, signature, flags),
    Function2<Any?, Any?, Any?> {

    override fun invoke(p0: Any?, p1: Any?): Any? {
        // Kinds that share a parser share a branch, and any kind not listed falls to the
        // titled-media branch, whose receiver cast then decides whether the call succeeds.
        return when (kind) {
            // kind 0: in MediaJsonMapperPending.kt until PresenceTracker compiles
            0 -> throw IllegalStateException("kind $kind")

            // The receiver must be a UserEventParser for these kinds, or the cast throws
            // ClassCastException when the call is made.
            1, 2, 5, 7, 8, 9 -> {
                val json = p0 as JSONObject
                val format = p1 as SimpleDateFormat
                val parser = receiver as UserEventParser
                parser.parse(json, format)
            }

            3, 4 -> {
                val json = p0 as JSONObject
                val format = p1 as SimpleDateFormat
                val parser = receiver as NotificationParser
                parser.parse(json, format)
            }

            6 -> {
                val json = p0 as JSONObject
                val dateFormat: DateFormat = p1 as SimpleDateFormat
                val parser = receiver as ChapterFeedParser
                val data = json.getJSONObject("data")
                // Team names come from every entry of teams; toSet later drops duplicate names.
                val teamNames = ArrayList<String>()
                val teams = data.optJSONArray("teams")
                if (teams != null) {
                    for (i in 0 until teams.length()) {
                        teamNames.add(teams.getJSONObject(i).getString("name"))
                    }
                }
                // Only the first team's pivot supplies the chapter id; with no teams or no pivot
                // the id becomes -1.
                val pivot = teams?.optJSONObject(0)?.optJSONObject("pivot")
                // The uploader's username is used only when no team names were found, so it is
                // never mixed with team names.
                if (teamNames.isEmpty()) {
                    data.optJSONObject("user")?.getString("username")?.let { teamNames.add(it) }
                }
                val manga = data.getJSONObject("manga")
                val slug = manga.getString("slug")
                val chapterJson = data.optJSONObject("chapter")
                val chapterId = pivot?.optLong("chapter_id") ?: -1L
                // A missing, empty or non-numeric branch_id leaves branchId null, and the chapter
                // then has no branch list.
                val branchId = chapterJson?.let { MangaJsonParse.optNonEmptyString("branch_id", it) }?.toLongOrNull()
                // The chapter is null when data has no chapter object.
                val chapter = chapterJson?.let { ch ->
                    Chapter(
                        id = chapterId,
                        number = ch.getString("number"),
                        volume = ch.getString("volume"),
                        itemNumber = ch.optInt("item_number"),
                        branches = branchId?.let {
                            arrayListOf(Branch(chapterId, it))
                        },
                    )
                }
                val siteId = manga.getString("site")
                // A missing or non-numeric id becomes -1, so "42" gives 42 and "12a" gives -1.
                val mediaId = MangaJsonParse.optNonEmptyString("id", manga)?.toLongOrNull() ?: -1L
                val cover = manga.getString("cover")
                val media = Media(
                    name = MangaJsonParse.getLocalizedName(manga),
                    imageUrl = MangaJsonParse.buildCoverThumbUrl(cover, slug, siteId),
                    slugUrl = slug,
                    model = "manga",
                    sourceId = siteId,
                    timestamp = mediaId,
                )
                // A null parse result becomes 0, while a malformed date makes DateFormat.parse
                // throw ParseException.
                val timestamp = dateFormat.parse(json.getString("created_at"))?.time ?: 0L
                // The raw content object is passed through unparsed.
                ChapterFeedItem(
                    json.getLong("id"),
                    json.getJSONObject("content"),
                    timestamp,
                    teamNames.toSet(),
                    media,
                    chapter,
                )
            }

            10, 11, 12, 13 -> {
                val json = p0 as JSONObject
                val format = p1 as SimpleDateFormat
                val parser = receiver as MangaEventParser
                parser.parse(json, format)
            }

            else -> {
                val json = p0 as JSONObject
                val dateFormat: DateFormat = p1 as SimpleDateFormat
                val parser = receiver as TitledMediaFeedParser
                val data = json.getJSONObject("data")
                // Every item of this kind gets the same single fixed tag.
                val tags = setOf("Избранное")
                val media = data.getJSONObject("media")
                val slug = media.getString("slug")
                val cover = media.getJSONObject("cover").getString("default")
                // A non-empty item cover is made absolute with toAbsoluteUrl; otherwise the
                // media's default cover is used unchanged.
                val imageUrl = data.optJSONObject("item")?.optJSONObject("cover")
                    ?.let { MangaJsonParse.optNonEmptyString("default", it) }
                    ?.let { MangaJsonParse.toAbsoluteUrl(it) }
                    ?: cover
                val mediaId = MangaJsonParse.optNonEmptyString("id", media)?.toLongOrNull() ?: -1L
                // sourceId falls back to "1" when site is missing or empty.
                val mediaItem = Media(
                    name = MangaJsonParse.getLocalizedName(media),
                    imageUrl = cover,
                    slugUrl = slug,
                    model = "manga",
                    sourceId = MangaJsonParse.optNonEmptyString("site", media) ?: "1",
                    timestamp = mediaId,
                )
                val timestamp = dateFormat.parse(json.getString("created_at"))?.time ?: 0L
                TitledMediaFeedItem(
                    json.getLong("id"),
                    json.getJSONObject("content"),
                    timestamp,
                    tags,
                    mediaItem,
                    imageUrl,
                )
            }
        }
    }
}
