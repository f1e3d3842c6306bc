/*
 * Serializes x_2 by delegating both directions to an F_2 built from p0_2.a and o_2.a, after a_2.D
 * or a_2.E runs on the encoder or decoder. deserialize wraps the decoded value in a new x_2.
 */
package b7

import a7.F_2
import a7.p0_2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import t2.a_2

object z_2 : KSerializer<x_2> {

    override fun serialize(encoder: Encoder, value: x_2) {
        a_2.D(encoder)
        F_2(p0_2.a, o_2.a, 1).serialize(encoder, value)
    }

    override val descriptor: SerialDescriptor = y_2.b

    override fun deserialize(decoder: Decoder): x_2 {
        a_2.E(decoder)
        val map = F_2(p0_2.a, o_2.a, 1).deserialize(decoder)
        return x_2(map)
    }

}
