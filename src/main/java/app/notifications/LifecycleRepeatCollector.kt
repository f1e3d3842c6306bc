/*
 * Collects the shared flow only while the lifecycle owner is at least CREATED: invoke hands a new
 * SettingsStateCollector to repeatOnLifecycle, which starts it on reaching that state and cancels
 * it below.
 */
package app.notifications

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

class LifecycleRepeatCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: kotlinx.coroutines.flow.SharedFlow<*>,
    private val settingsFragment: NotificationSettingsFragment
) : suspend (CoroutineScope) -> Unit {

    private val activeState = Lifecycle.State.CREATED

    override suspend fun invoke(p: CoroutineScope) {
        val i = SettingsStateCollector(flow, settingsFragment)
        // Suspends until the owner is destroyed, so the calling coroutine stays busy for that
        // whole time.
        lifecycleOwner.repeatOnLifecycle(activeState, i)
    }

}
