package serialization

import kotlin.reflect.KClass
import kotlin.reflect.KType
import serializers.ValueSerializer

/** A cache of the serializers of generic classes, keyed by the class and its type arguments. */
interface ParametrizedCache {
    fun get(key: KClass<*>, types: ArrayList<KType>): Result<ValueSerializer?>
}
