/*
 * Holds flag true while block runs and resets it to false even when block throws or is cancelled.
 */
package app.http

import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.MutableLiveData

suspend fun CoroutineScope.LoadingFlagCoroutine(
    flag: MutableLiveData<Boolean>,
    block: suspend CoroutineScope.() -> Unit
) {
    flag.value = true
    try {
        block()
    } finally {
        flag.value = false
    }
}
