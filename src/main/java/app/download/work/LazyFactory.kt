/*
 * Zero-argument factory whose id selects the product. Id 0 builds a scope on the default
 * dispatcher with a supervisor job, so one failing child does not cancel the others. Any other id
 * builds a shared flow with no replay and an unbounded extra buffer.
 */
package app.download.work

import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

class `$XiaomiNotificationDecoratorLazyFactory`(private val `$id`: Int) : () -> Any {
    public override fun invoke(): Any {
        return when (`$id`) {
            0 -> CoroutineScope(Dispatchers.Default + SupervisorJob())
            else -> MutableSharedFlow<Any?>(0, Int.MAX_VALUE)
        }
    }

    public companion object {
        public val CACHE_FACTORY: () -> Any = `$XiaomiNotificationDecoratorLazyFactory`(0)

        public val CHANNEL_FACTORY: () -> Any = `$XiaomiNotificationDecoratorLazyFactory`(1)
    }
}
