package serialization

/** Makes the empty [CacheEntry] that a class's [SoftCacheReference] holds. */
class CacheEntryFactory(val kind: Int) : () -> Any? {
    override fun invoke(): Any? = CacheEntry()
}
