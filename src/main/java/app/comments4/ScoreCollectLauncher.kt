/*
 * Runs ScoreCollectCoroutine once the owner reaches CREATED and cancels it on destruction, when
 * invoke returns. Every start reuses the same flow, host and index.
 */
package app.comments4

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class ScoreCollectLauncher(
    private val owner: LifecycleOwner,
    private val flow: Flow<*>,
    private val host: TitleFragment,
    private val index: Int,
) {
    private val minState = Lifecycle.State.CREATED

    suspend operator fun invoke() {
        owner.repeatOnLifecycle(minState) {
            ScoreCollectCoroutine(flow, host, index).invoke(this)
        }
    }
}
