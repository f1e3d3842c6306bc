// Cases of MediaJsonMapper that wait for PresenceTracker to compile; they go back when their callers come in
package app.json

internal fun MediaJsonMapper.invokePending(p0: Any?, p1: Any?): Any? {
    return when (kind) {
            0 -> {
                val descriptor = p0 as Y6.g_2
                val index = (p1 as Number).toInt()
                val tracker = receiver as PresenceTracker
                // The result is stored in present and also returned, so the caller and the tracker
                // see the same value.
                val isMissing = descriptor.j(index) || !descriptor.i(index).g()
                tracker.present = !isMissing
                !isMissing
            }
        else -> throw IllegalStateException("kind $kind")
    }
}
