package app.favorites.ui

import app.refresh.Refresher
import kotlin.jvm.internal.u_2

// DeferredActionFunction's second constructor and its kind 1 (a countdown-style action on u_2 and
// a Refresher's onPositive, onComplete, stop, reset and state), moved out word for word: u_2 and
// Refresher exist in no file under any name, and nothing in the first commit calls this
// constructor. It goes back when both exist; this file stays out of the build. Until then invoke
// throws IllegalStateException for kind 1.
//
//    constructor(host: u_2, scrollListener: Refresher, itemId: Long) : this(
//        kind = 1,
//        receiver = host,
//        arg1 = itemId,
//        arg2 = scrollListener
//    )
internal fun DeferredActionFunction.invokePending(kind: Int, receiver: Any, arg1: Long, arg2: Any) {
        when (kind) {
            else -> {
                val item = receiver as u_2
                val listener = arg2 as Refresher
                // onPositive fires only when item.b is above zero. onComplete, stop and reset
                // always run.
                if (item.b > 0L) {
                    listener.onPositive.invoke(arg1)
                }
                listener.onComplete.invoke(arg1)
                listener.stop()
                listener.reset()
                // State is assigned last, after reset has run.
                listener.state = 1
            }
        }
}
