/*
 * Runs collectBranches each time the owner reaches CREATED, so this flow feeds the fragment only
 * while its lifecycle stays at least created.
 */
package app.reader.download

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.StateFlow

suspend fun StateFlow<*>.collectBranchesJob(owner: LifecycleOwner, fragment: ChaptersFragment) {
	owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
		this@collectBranchesJob.collectBranches(this, fragment)
	}
}
