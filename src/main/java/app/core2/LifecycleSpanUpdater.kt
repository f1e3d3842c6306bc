/*
 * Serves as the coroutine body that AppPreferences.bindCardsCount launches. It starts span-count
 * collection each time the owner reaches CREATED and cancels that collection when the owner is
 * destroyed.
 */
package app.core2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class LifecycleSpanUpdater(
    private val owner: LifecycleOwner,
    private val flow: Flow<Int>,
    private val manager: GridLayoutManager,
    private val fallback: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.repeatOnLifecycle(Lifecycle.State.CREATED, SpanCountUpdater(flow, manager, fallback))
    }
}
