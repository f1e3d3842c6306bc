/*
 * Collects the flow into a UiActionCollector while the owner is at least CREATED. Collection is
 * cancelled when the owner drops below that state and restarts when it returns.
 */
package app.favorites.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.ban.UiActionCollector
import kotlinx.coroutines.flow.Flow

suspend fun collectWhenCreated(owner: LifecycleOwner, flow: Flow<*>, fragment: FavouritesFragment) {
    val state = Lifecycle.State.CREATED
    owner.repeatOnLifecycle(state) {
        val action = UiActionCollector(this, fragment, 5)
        flow.collect(action)
    }
}
