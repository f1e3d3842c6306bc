package collect

import java.util.Collections

/**
 * Builds read-only maps from keys and values given in turn in one array.
 */
object ImmutableMapFactory {

    /**
     * Takes [size] pairs from [keysAndValues] (key, value, key, value...), keeping their order. A
     * key given twice throws IllegalArgumentException. No [builder] is used: pass null.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun <K, V> create(size: Int, keysAndValues: Array<Any?>, builder: Any?): Map<K, V> {
        val map = LinkedHashMap<K, V>(size)
        for (i in 0 until size) {
            val key = keysAndValues[2 * i] as K
            require(map.put(key, keysAndValues[2 * i + 1] as V) == null) {
                "Multiple entries with same key: $key"
            }
        }
        return Collections.unmodifiableMap(map)
    }
}
