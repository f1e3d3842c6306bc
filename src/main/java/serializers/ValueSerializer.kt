package serializers

import kotlinx.serialization.KSerializer

/** A serializer of any value type, as the serializer caches hold them. */
typealias ValueSerializer = KSerializer<*>
