/*
 * Feeds each user flow value to the header branch of the renderer, code 0, until collection is
 * cancelled.
 */
package app.insets

import kotlinx.coroutines.flow.Flow
import ru.zenvavo.client.model.user.LibUserExtended

class UserStateCollector(
    private val flow: Flow<LibUserExtended?>,
    private val owner: UserProfileFragment
) {

    suspend fun collect() {
        flow.collect(ProfileStateEmitter(owner, 0))
    }
}
