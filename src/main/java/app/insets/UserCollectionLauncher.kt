/*
 * Collects the user flow into the header while the lifecycle is at least CREATED, starting a fresh
 * collector each time that state is reached again. launch suspends until the lifecycle is
 * destroyed.
 */
package app.insets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.client.model.user.LibUserExtended

class UserCollectionLauncher(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<LibUserExtended?>,
    private val owner: UserProfileFragment
) {

    private val minState = Lifecycle.State.CREATED

    suspend fun launch() {
        lifecycleOwner.repeatOnLifecycle(minState) {
            UserStateCollector(flow, owner).collect()
        }
    }
}
