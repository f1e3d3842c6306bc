/*
 * Ties ChangedScoreCoroutine to the owner's lifecycle, so the flow is collected only while that
 * lifecycle is at least CREATED.
 */
package app.comments4

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.Ref

class ChangedScoreLauncher(
    private val owner: LifecycleOwner,
    private val flow: Flow<*>,
    private val host: TitleFragment,
    private val changedRef: Ref.BooleanRef,
) {
    private val minState = Lifecycle.State.CREATED

    suspend operator fun invoke() {
        // With CREATED as the minimum, the block starts once the owner is created and is cancelled
        // only on destruction, at which point invoke returns.
        owner.repeatOnLifecycle(minState) {
            ChangedScoreCoroutine(flow, host, changedRef).invoke(this)
        }
    }
}
