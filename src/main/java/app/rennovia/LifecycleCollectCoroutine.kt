package app.rennovia

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * Пока [owner] находится в состоянии не ниже `Lifecycle.State.CREATED`,
 * собирает [flow] через [collectPersonFlow].
 */
internal suspend fun lifecycleCollect(
    owner: LifecycleOwner,
    flow: Flow<Any?>,
    personFragment: RennoViaFragment,
): Unit =
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        // Collection stops when the owner drops below CREATED and restarts when it returns; the
        // call returns only once the owner is destroyed.
        collectPersonFlow(flow, personFragment)
    }
