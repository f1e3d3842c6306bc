/*
 * Collects the given flow into a UiActionCollector for the profile fragment while the owner is at
 * least CREATED, suspending until it is destroyed.
 */
package app.profile

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.ban.UiActionCollector
import kotlinx.coroutines.flow.Flow

suspend fun LifecycleCollectCoroutine(
    context: LifecycleOwner,
    collector: Flow<Any?>,
    owner: UserProfileFragment
) {
    context.repeatOnLifecycle(Lifecycle.State.CREATED) {
        collector.collect(UiActionCollector(this, owner, 23))
    }
}
