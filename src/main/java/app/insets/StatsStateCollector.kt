/*
 * Feeds each stats flow value to the statistics branch of the renderer, code 1.
 */
package app.insets

import kotlinx.coroutines.flow.Flow

class StatsStateCollector(
    private val flow: Flow<UserStats?>,
    private val owner: UserProfileFragment
) {

    suspend fun collect() {
        flow.collect(ProfileStateEmitter(owner, 1))
    }
}
