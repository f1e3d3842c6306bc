package serialization

object ClassValues {
    /** The value [values] holds for [type]. */
    fun lookup(values: ClassCacheValues, type: Class<*>): Any = values.get(type)
}
