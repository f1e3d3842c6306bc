// Moved out of AppUtils.kt: parseLatestChapter, which no compiled code calls and which waits on latest.LatestItem and HelperFunctions, neither of them in the build.
package app.helpers

import latest.LatestItem
import app.util2.CommonUtils
import ru.zenvavo.client.model.media.manga.Chapter
import org.json.JSONObject
import java.text.SimpleDateFormat

fun AppUtils.Companion.parseLatestChapter(
    mediaItemInfo: JSONObject,
    format: SimpleDateFormat,
    chaptersAppearance: Int
): LatestItem? =
    runCatching {
            val metadata = mediaItemInfo.optJSONObject("metadata")
            val latestItems = metadata?.optJSONObject("latest_items")
            // Only the first item becomes the chapter. The total item count is passed along
            // separately.
            val items = latestItems?.optJSONArray("items") ?: return@runCatching null
            val chapterItem = items.optJSONObject(0) ?: return@runCatching null
            val lastItemDateStr =
                CommonUtils.optNonEmptyString("last_item_at", mediaItemInfo) ?: return@runCatching null
            val ageRestriction = mediaItemInfo.optJSONObject("ageRestriction")
            val media = HelperFunctions.parseMedia(mediaItemInfo)
            val chapter =
                Chapter(
                    chapterItem.getLong("id"),
                    chapterItem.getString("volume"),
                    chapterItem.getString("number"),
                    chapterItem.getString("name"),
                    chapterItem.optInt("item_number")
                )
            LatestItem(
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
