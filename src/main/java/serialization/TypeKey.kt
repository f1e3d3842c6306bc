package serialization

import kotlin.reflect.KType

/** A type argument as a cache key: equal when the types are equal. */
data class TypeKey(val type: KType)
