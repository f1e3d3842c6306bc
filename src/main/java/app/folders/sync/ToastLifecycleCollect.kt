/*
 * Shows each emitted toast in the profile fragment through collector kind 1, collecting from when
 * the owner reaches CREATED until it is destroyed.
 */
package app.folders.sync

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.client.model.Toast

suspend fun ToastLifecycleCollect(
    owner: LifecycleOwner,
    flow: Flow<Toast>,
    fragment: ProfileFragment,
) {
    owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
        flow.collect(TeamFragmentCollector(this, fragment, 1))
    }
}
