package serialization

/** One [SoftCacheReference] per class, made on first lookup. */
class ClassCacheValues : ClassValue<SoftCacheReference>() {
    override fun computeValue(type: Class<*>): SoftCacheReference = SoftCacheReference()
}
