package serialization

import java.lang.ref.SoftReference

/** A softly held value that the collector may clear; [getOrSet] makes it again when it is gone. */
class SoftCacheReference {
    @Volatile
    var reference: SoftReference<Any?> = SoftReference(null)

    @Synchronized
    fun getOrSet(factory: () -> Any?): Any? {
        reference.get()?.let { return it }
        return factory().also { reference = SoftReference(it) }
    }
}
