/*
 * Runs collectState for the collection flow whenever the owner is at least CREATED, cancelling it
 * below that state and restarting it on return.
 */
package app.collection

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.StateFlow
import ru.zenvavo.client.model.collection.ExtendedCollection

suspend fun LifecycleOwner.collectStarted(flow: StateFlow<ExtendedCollection?>, fragment: CollectionFragment) {
	repeatOnLifecycle(Lifecycle.State.CREATED) {
		collectState(flow, fragment)
	}
}
