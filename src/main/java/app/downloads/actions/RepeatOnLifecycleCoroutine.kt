/*
 * Collects the fragment's actions only while the lifecycle is at least CREATED, restarting
 * collection each time it returns to that state.
 */
package app.downloads.actions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

@Suppress("NOTHING_TO_INLINE")
inline suspend fun Lifecycle.collectActionsOnCreated(flow: Flow<Any?>, fragment: SearchFragment) {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        collectActions(flow, fragment)
    }
}
