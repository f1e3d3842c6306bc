/*
 * Converts a set of permission names to and from a proto that stores each name as bytes.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

class PermissionsConverter :
    ProtobufConverter<PermissionsModel, PermissionsProto> {

    /**
     * A null entries array gives an empty set, and duplicate names collapse. Both directions use
     * UTF-8.
     */
    override fun toModel(protocol: PermissionsProto) = PermissionsModel(
        permissions = protocol.entries?.map { String(it) }?.toSet() ?: emptySet()
    )

    override fun fromModel(model: PermissionsModel) = PermissionsProto().apply {
        entries = model.permissions.map { it.toByteArray() }.toTypedArray()
    }
}
