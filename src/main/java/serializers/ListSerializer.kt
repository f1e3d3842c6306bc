package serializers

import org.json.JSONArray

/**
 * Stores a string array (a report type's permissions and name spaces) as one text column, as a
 * JSON array.
 */
class ListSerializer(@Suppress("UNUSED_PARAMETER") kind: Int) {

    /** The array that [serialize] stored; null or "" gives an empty array. */
    fun toStringArray(text: String?): Array<String> {
        if (text.isNullOrEmpty()) {
            return arrayOf()
        }
        val json = JSONArray(text)
        return Array(json.length()) { json.getString(it) }
    }

    companion object {
        @JvmStatic
        fun serialize(values: Array<String>?): String = JSONArray(values?.toList() ?: emptyList<String>()).toString()
    }
}
