/*
 * Parses a stored entry's JSON into a Media along with its version and write time. It also holds a
 * mutable status and an optional set of storages. Equality and hashing cover media, status,
 * storages and writeTime, but not version.
 */
package entry

import android.util.ArraySet
import org.json.JSONObject
import ru.zenvavo.client.model.media.Media
import app.util2.CommonUtils

class MediaEntry(json: JSONObject, storages: ArraySet<Pair<String?, Long>>? = null) {

    val media: Media
    val version: Int
    val writeTime: Long
    var status: Int = 0
    var storages: Set<Pair<String?, Long>>? = storages

    init{
        val mediaJson = json.getJSONObject("media")
        // A missing or non-numeric version becomes 0. This local value feeds rating parsing, and
        // the field repeats the same read below.
        val version = CommonUtils.optNonEmptyString("version", json)?.let {
            it.toIntOrNull()
        } ?: 0
        val id = mediaJson.getLong("id")
        // "name" is read only when "rusName" is empty. The required getString keys throw
        // JSONException when absent.
        val rusName = mediaJson.getString("rusName").let { item ->
            item.ifEmpty {
                mediaJson.getString("name")
            }
        }
        val slugUrl = mediaJson.getString("slugUrl")
        val imageUrl = mediaJson.getString("imageUrl")
        val model = mediaJson.getString("model")
        val sourceId = mediaJson.getString("sourceId")
        // The type becomes an empty string when there is no type object or title.
        val type = mediaJson.optJSONObject("type")?.let { CommonUtils.optNonEmptyString("title", it) }.orEmpty()
        val rating = mediaJson.optJSONObject("rating")?.let {
            CommonUtils.parseRating(it, version)
        }?.second ?: ""
        media = Media(rusName, imageUrl, slugUrl, rating, type, model, sourceId, id)
        this.version = CommonUtils.optNonEmptyString("version", json)?.let {
            it.toIntOrNull()
        } ?: 0
        // optLong gives 0 when writeTime is absent.
        writeTime = json.optLong("writeTime")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaEntry) return false

        if (media != other.media) return false
        if (status != other.status) return false
        if (storages != other.storages) return false
        if (writeTime != other.writeTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = media.hashCode()
        result = 31 * result + status
        result = 31 * result + (storages?.hashCode() ?: 0)
        // The 64-bit write time is folded into 32 bits by xoring its halves.
        result = 31 * result + (writeTime xor (writeTime ushr 32)).toInt()
        return result
    }

}
