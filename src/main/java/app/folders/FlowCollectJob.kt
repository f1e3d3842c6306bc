/*
 * Collects every value of the flow into a UiActionCollector tied to the given scope and fragment.
 */
package app.folders

import app.ban.UiActionCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend fun Flow<*>.flowCollectJob(scope: CoroutineScope, owner: BookmarksFragment) {
    val tempAction = UiActionCollector(scope, owner, 1)
    collect(tempAction)
}
