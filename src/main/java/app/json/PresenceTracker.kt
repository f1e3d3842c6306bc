/*
 * Holds a presence flag and a PresenceReader built from the descriptor and a reference to this
 * tracker's readIfAbsent.
 */
package app.json

import app.serial.PresenceReader

class PresenceTracker(descriptor: Y6.g_2) {
    var present = false
    val codec = PresenceReader(
        descriptor,
        MediaJsonMapper(2, this, PresenceTracker::class.java, "readIfAbsent", "readIfAbsent(Lkotlinx/serialization/descriptors/SerialDescriptor;I)Z", 0, 0),
    )
}
