/*
 * Passes every value of the nullable media-entry flow to one UiActionCollector built from the
 * calling scope, the delete sheet and the number 15.
 */
package app.download.delete

import app.ban.UiActionCollector
import kotlinx.coroutines.CoroutineScope
import entry.MediaEntry
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.collectDeleteLocal(
    flow: Flow<MediaEntry?>,
    obj: DeleteStorageSheet
): Unit {
    flow.collect(UiActionCollector(this, obj, 15))
}
