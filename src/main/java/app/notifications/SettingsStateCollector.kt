/*
 * Collects the shared flow, passing each emission to a SettingsFlowCollector bound to the calling
 * scope and the fragment, and suspends until cancelled.
 */
package app.notifications

import kotlinx.coroutines.CoroutineScope

class SettingsStateCollector(
    private val flow: kotlinx.coroutines.flow.SharedFlow<*>,
    private val settingsFragement: NotificationSettingsFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p: CoroutineScope) {
        val f = SettingsFlowCollector(p, settingsFragement, 0)
        flow.collect(f)
    }

}
