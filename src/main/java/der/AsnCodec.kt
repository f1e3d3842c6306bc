package der

import encoding.AsnWriter

/** Reads and writes the content of one ASN.1 DER value. */
interface AsnCodec {
    fun decode(reader: AsnReader): Any?
    fun encode(writer: AsnWriter, value: Any?)
}
