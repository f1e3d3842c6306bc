package app.rennovia

import app.ui.delegates.FavouriteBinder
import kotlinx.coroutines.CoroutineScope

/** Hands the favourite request's [result] (subscribed flag, stats label, stats value) to [callback]. */
internal class FavouriteResultTask(
    private val callback: FavouriteBinder,
    private val result: Triple<Boolean, String, Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback(result)
    }
}
