package converters

/**
 * Stores an id array (site ids of folders, image servers and filters) as one text column: the ids
 * joined with commas, "" for an empty array.
 */
class ArrayConverter(@Suppress("UNUSED_PARAMETER") kind: Int) {

    /** The array that [fromArray] stored; null or "" gives an empty array. */
    fun toIdArray(text: String?): Array<Int?> {
        if (text.isNullOrEmpty()) {
            return arrayOf()
        }
        return text.split(",").map { it.toIntOrNull() }.toTypedArray()
    }

    companion object {
        @JvmStatic
        fun fromArray(ids: Array<Int?>?): String = ids?.joinToString(",") ?: ""
    }
}
