package app.http

import kotlinx.coroutines.CoroutineScope
import o0.B_2

suspend fun CoroutineScope.LoadingFlagCoroutine(
    flag: B_2<Boolean>,
    block: suspend CoroutineScope.() -> Unit
) {
    // The flag is reset in finally, so it clears after an exception or cancellation as well.
    flag.f(true)
    try {
        block()
    } finally {
        flag.f(false)
    }
}
