/*
 * Collects standalone helpers: a reflective write of a View's internal flag word, argument checks,
 * depth-limited copies of JSON trees, integer step alignment, a linear blend, a pointer-button
 * test and two parsers that turn JSON objects into ContinueItem and MangaDetails. The reflective
 * field lookup runs at most once and is kept in companion fields, which every later call of
 * setVisibilityFlags reads. The two truncate methods call each other, one level deeper on each
 * call, until the depth runs out. Both parsers read fixed keys, pass sub-objects to CommonUtils
 * and the model constructors, and differ in how failures reach the caller.
 */
package app.helpers

import com.Kifork
import app.manga.data.MangaDetails
import app.util2.CommonUtils
import ru.zenvavo.client.model.filter.IndependentFilter
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.ui.preview.person.Person
import ru.zenvavo.ui.home.model.ContinueItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import android.view.MotionEvent
import android.view.View

/**
 * Being abstract, the class exposes setVisibilityFlags only through a subclass instance, while the
 * companion members work as statics and also hold the cache that method fills.
 */
abstract class AppUtils {

    /**
     * Writes straight into the view's mViewFlags integer, so no listener or invalidation that a
     * public setter might trigger is run by this path. The bits in flags are ORed in unmasked, so
     * any bit set outside the cleared pair is also set on the view.
     */
    fun setVisibilityFlags(view: View, flags: Int) {
        // The lookup happens once per process; the loaded flag is set even when the field is
        // missing, so a failed lookup is not retried and the method then does nothing.
        if (!viewFlagsFieldLoaded) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField!!.isAccessible = true
            } catch (e: NoSuchFieldException) {
                Kifork.report()
            }
            viewFlagsFieldLoaded = true
        }
        // Reads the cached field into a local so the null check and the later use see one value.
        val field = viewFlagsField
        if (field != null) {
            try {
                // Example: current flags 13 (binary 1101) and -13 clear bits 2 and 3, leaving 1;
                // ORing flags 4 gives 5.
                val currentFlags = field.getInt(view)
                // replace the visibility bits (0xC), keep all other flags
                viewFlagsField!!.setInt(view, currentFlags and -13 or flags)
            } catch (ignored: IllegalAccessException) {
            }
        }
    }

    companion object {

    /** The folder [name] inside [parent]; with [create] it and its parents are made when missing. */
    @JvmStatic
    fun subDirectory(parent: java.io.File, name: String, create: Boolean): java.io.File {
        val dir = java.io.File(parent, name)
        if (create && !dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    @JvmField
    var alphaApiSupported = true

    /**
     * Holds the mViewFlags handle, made accessible, once setVisibilityFlags has found it; stays
     * null if the lookup failed.
     */
    @JvmField
    var viewFlagsField: Field? = null

    /**
     * Set after the first lookup attempt, whether it succeeded or not, so setVisibilityFlags never
     * repeats the reflection.
     */
    @JvmField
    var viewFlagsFieldLoaded = false

    @JvmStatic
    fun checkEntryNotNull(key: Any?, value: Any?) {
        if (key == null) {
            throw NullPointerException("null key in entry: null=$value")
        }
        if (value == null) {
            throw NullPointerException("null value in entry: $key=null")
        }
    }

    @JvmStatic
    fun checkNonnegative(value: Int, name: String) {
        if (value < 0) {
            throw IllegalArgumentException("$name cannot be negative but was: $value")
        }
    }

    @JvmStatic
    fun truncateJsonArray(jsonArray: JSONArray, depth: Int): JSONArray {
        val truncated = JSONArray()
        for (i in 0..<jsonArray.length()) {
            var value = jsonArray.opt(i)
            value = when (value) {
                is JSONObject -> {
                    if (depth == 0) {
                        "..."
                    } else {
                        // Recursion lowers depth by one for each level, so depth 1 keeps one
                        // nested level and turns anything below it into "...".
                        truncateJsonObject(value, depth - 1)
                    }
                }

                is JSONArray -> {
                    if (depth == 0) {
                        "..."
                    } else {
                        truncateJsonArray(value, depth - 1)
                    }
                }

                else -> {
                    value
                }
            }
            truncated.put(value)
        }
        return truncated
    }

    @JvmStatic
    fun truncateJsonObject(jsonObject: JSONObject, depth: Int): JSONObject {
        val truncated = JSONObject()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            var value = jsonObject.opt(key)
            value = when (value) {
                is JSONObject -> {
                    if (depth == 0) {
                        "..."
                    } else {
                        truncateJsonObject(value, depth - 1)
                    }
                }

                is JSONArray -> {
                    if (depth == 0) {
                        "..."
                    } else {
                        truncateJsonArray(value, depth - 1)
                    }
                }

                else -> {
                    value
                }
            }
            truncated.put(key, value)
        }
        return truncated
    }

    @JvmStatic
    fun isEqual(first: Any?, second: Any?): Boolean {
        // Two nulls match through the reference test; otherwise a null first argument gives false
        // without calling equals.
        return first === second || first != null && first == second
    }

    @JvmStatic
    fun alignUpToStep(start: Int, end: Int, step: Int): Int {
        var result = end
        if (step > 0) {
            if (start < end) {
                // Kotlin's % keeps the sign of the dividend, so each negative remainder is shifted
                // up by the step; for example -7 % 5 is -2, corrected to 3.
                var endMod = end % step
                if (endMod < 0) endMod += step
                var startMod = start % step
                if (startMod < 0) startMod += step
                var difference = (endMod - startMod) % step
                if (difference < 0) difference += step
                // Example: start 2, end 13, step 5 give remainders 2 and 3, difference 1, result
                // 12.
                result -= difference
            }
        } else {
            // Only zero reaches this check, since positive steps took the other branch.
            if (step >= 0) {
                throw IllegalArgumentException("Step is zero.".toString())
            }
            if (start > end) {
                val positiveStep = -step
                var startMod = start % positiveStep
                if (startMod < 0) startMod += positiveStep
                var endMod = end % positiveStep
                if (endMod < 0) endMod += positiveStep
                var difference = (startMod - endMod) % positiveStep
                if (difference < 0) difference += positiveStep
                // Example: start 13, end 2, step -5 give remainders 3 and 2, difference 1, result
                // 3.
                result += difference
            }
        }
        return result
    }

    @JvmStatic
    fun isButtonPressed(
        event: MotionEvent,
        button: Int
    ): Boolean {
        // Without this guard a zero mask would always match, because any state ANDed with 0 equals
        // 0.
        if (button == 0) {
            return false
        }
        // Every bit of button must be set in the state, so a combined mask reports true only when
        // all those buttons are down.
        return ((event.getButtonState() and button) == button)
    }

    @JvmStatic
    fun lerp(
        start: Float,
        stop: Float,
        amount: Float
    ): Float {
        // Amount 0 gives start and 1 gives stop; it is not clamped, so other amounts extrapolate.
        // Example: 10 to 20 at 0.25 gives 12.5.
        return (1 - amount) * start + amount * stop
    }

    // logging stub, the message is not used
    @JvmStatic
    fun logDebug(message: String) {
        // The result of the first report call decides whether the second one runs.
        if (Kifork.report()) {
            Kifork.report()
        }
    }

    // logging stub, the message is not used
    @JvmStatic
    fun logInfo(message: String) {
        if (Kifork.report()) {
            Kifork.report()
        }
    }

    @JvmStatic
    fun parseLatestChapter(
        mediaItemInfo: JSONObject,
        format: SimpleDateFormat,
        chaptersAppearance: Int
    ): ContinueItem? =
        runCatching {
                val metadata = mediaItemInfo.optJSONObject("metadata")
                val latestItems = metadata?.optJSONObject("latest_items")
                // Missing metadata, latest_items or items end the parse with null instead of
                // throwing.
                val items = latestItems?.optJSONArray("items") ?: return@runCatching null
                // Only the first entry becomes the chapter, while the whole list length is passed
                // on as the count.
                val chapterItem = items.optJSONObject(0) ?: return@runCatching null
                val lastItemDateStr =
                    CommonUtils.optNonEmptyString("last_item_at", mediaItemInfo) ?: return@runCatching null
                val ageRestriction = mediaItemInfo.optJSONObject("ageRestriction")
                val media = CommonUtils.parseMedia(mediaItemInfo)
                val chapter =
                    Chapter(
                        chapterItem.getLong("id"),
                        chapterItem.getString("volume"),
                        chapterItem.getString("number"),
                        chapterItem.getString("name"),
                        chapterItem.optInt("item_number")
                    )
                ContinueItem(
                    media,
                    chapter,
                    format.parse(lastItemDateStr)?.time ?: 0L,
                    items.length(),
                    if (ageRestriction != null && ageRestriction.getInt("id") != 0) {
                        ageRestriction.getString("label")
                    } else {
                        null
                    },
                    chaptersAppearance
                )
            }
            .getOrNull()

    @JvmStatic
    @Throws(JSONException::class)
    fun parseMangaDetails(
        source: String,
        mediaItemInfo: JSONObject
    ): MangaDetails? {
        // Without a media object the result is null; every other field comes from inside it.
        val media = mediaItemInfo.optJSONObject("media") ?: return null
        val versionString = CommonUtils.optNonEmptyString("version", mediaItemInfo)
        // A missing or non-numeric version becomes 0, which leaves authors and artists null below.
        val version =
            if (versionString != null) {
                versionString.toIntOrNull() ?: 0
            } else {
                0
            }
        val id = media.getLong("id")
        val name = media.getString("name")
        val rusName = media.getString("rusName")
        val engName = CommonUtils.optNonEmptyString("engName", media)?.takeIf { it.isNotEmpty() }
        // An empty otherNames array gives null, not an empty array.
        val otherNames =
            media.optJSONArray("otherNames")?.let { array ->
                if (array.length() <= 0) {
                    null
                } else {
                    val names = ArrayList<String>()
                    for (i in 0 until array.length()) {
                        names.add(array.get(i) as String)
                    }
                    names
                }
            }?.toTypedArray()
        val slug = media.getString("slug")
        val slugUrl = media.getString("slugUrl")
        val imageUrl = media.getString("imageUrl")
        val model = media.getString("model")
        val sourceId = media.getString("sourceId")
        val backgroundUrl = CommonUtils.optNonEmptyString("backgroundUrl", media)?.takeIf { it.isNotEmpty() }
        val ageRestriction =
            media.optJSONObject("ageRestriction")?.let { IndependentFilter(it, version) }
        val type =
            media.optJSONObject("type")?.let { IndependentFilter(it, version) }
        val summary = CommonUtils.optNonEmptyString("summary", media)?.takeIf { it.isNotEmpty() }
        val closeView = media.getInt("closeView")
        val closeComments = media.getInt("closeComments")
        val releaseDate = CommonUtils.optNonEmptyString("releaseDate", media)?.takeIf { it.isNotEmpty() }
        val views = CommonUtils.optNonEmptyString("views", media)?.takeIf { it.isNotEmpty() }
        val rating =
            media.optJSONObject("rating")?.let { CommonUtils.parseRating(it, version) }
        // Genres and tags give an empty array for an empty JSON array and null only when the key
        // is missing.
        val genres =
            media.optJSONArray("genres")?.let { array ->
                if (array.length() <= 0) {
                    emptyList()
                } else {
                    List(array.length()) { IndependentFilter(array.getJSONObject(it), version) }
                }
            }?.toTypedArray()
        val tags =
            media.optJSONArray("tags")?.let { array ->
                if (array.length() <= 0) {
                    emptyList()
                } else {
                    List(array.length()) { IndependentFilter(array.getJSONObject(it), version) }
                }
            }?.toTypedArray()
        val authors =
            if (version < 1) {
                null
            } else {
                media.optJSONArray("authors")?.let { array ->
                    if (array.length() <= 0) {
                        emptyList()
                    } else {
                        List(array.length()) { Person(array.getJSONObject(it)) }
                    }
                }
            }
        val artists =
            if (version < 1) {
                null
            } else {
                media.optJSONArray("artists")?.let { array ->
                    if (array.length() <= 0) {
                        emptyList()
                    } else {
                        List(array.length()) { Person(array.getJSONObject(it)) }
                    }
                }
            }
        val teams =
            media.optJSONArray("teams")?.let { array ->
                if (array.length() <= 0) {
                    emptyList()
                } else {
                    List(array.length()) { Team(array.getJSONObject(it), version) }
                }
            }?.toSet()
        val uploadedCount = media.getInt("uploadedCount")
        val status =
            media.optJSONObject("status")?.let { IndependentFilter(it, version) }
        val scanlateStatus =
            media.optJSONObject("scanlateStatus")?.let { IndependentFilter(it, version) }
        val formats =
            media.optJSONArray("format")?.let { array ->
                if (array.length() <= 0) {
                    emptyList()
                } else {
                    List(array.length()) { IndependentFilter(array.getJSONObject(it), version) }
                }
            }?.takeIf { it.isNotEmpty() }
        val bookmark =
            media.optJSONObject("bookmark")?.let {
                Bookmark(it.getLong("id"), it.getInt("status"))
            }
        val latestChapter =
            media.optJSONObject("chapter")?.let {
                // source is used only here, passed into the chapter constructor with the version.
                Chapter(version, source, it)
            }
        return MangaDetails(
            id,
            name,
            rusName,
            engName,
            otherNames,
            slug,
            slugUrl,
            imageUrl,
            model,
            sourceId,
            backgroundUrl,
            ageRestriction,
            type,
            summary,
            closeView,
            closeComments,
            releaseDate,
            views,
            rating,
            genres,
            tags,
            authors,
            artists,
            teams = teams,
            position = uploadedCount,
            releaseStatus = status,
            translationStatus = scanlateStatus,
            formats = formats,
            bookmark = bookmark,
            chapter = latestChapter
        )
    }

}
}
