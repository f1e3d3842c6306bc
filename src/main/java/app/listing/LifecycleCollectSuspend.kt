/*
 * Collects the flow into a UiActionCollector while the owner is at least CREATED.
 * repeatOnLifecycle cancels collection below that state, restarts it on return and suspends until
 * the owner is destroyed.
 */
package app.listing

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.ban.UiActionCollector
import kotlinx.coroutines.flow.Flow

suspend fun UserListFragment.collectLifecycle(lifecycleOwner: LifecycleOwner, flow: Flow<Any?>) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        flow.collect(UiActionCollector(this, this@collectLifecycle, 10))
    }
}
