package serialization

import java.util.concurrent.ConcurrentHashMap
import serializers.ValueSerializer

/** The serializers made for one class, by its list of type arguments; failures are kept too. */
class CacheEntry {
    val serializers = ConcurrentHashMap<List<TypeKey>, Result<ValueSerializer?>>()
}
