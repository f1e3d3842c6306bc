/*
 * Collects the toast flow through collectToasts whenever the owner is at least CREATED, restarting
 * that collection after each return to the state.
 */
package app.collection

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import ru.zenvavo.client.model.Toast

suspend fun LifecycleOwner.collectToastState(toasts: Flow<Toast>, fragment: CollectionFragment) {
	repeatOnLifecycle(Lifecycle.State.CREATED) {
		collectToasts(toasts, fragment)
	}
}
