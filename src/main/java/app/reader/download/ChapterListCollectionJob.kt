package app.reader.download

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.StateFlow

suspend fun StateFlow<*>.collectBranchesListJob(owner: LifecycleOwner, fragment: ChaptersFragment) {
	// Collects while the owner is at least CREATED, and restarts when it returns there.
	owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
		this@collectBranchesListJob.collectBranchesList(this, fragment)
	}
}
