/*
 * One collector with two behaviours chosen by the constructor. Mode 0 applies each emitted number
 * to a GridLayoutManager's span count. Mode 1 sends each value to a channel, paired with a fixed
 * index. target and fallback mean different things in each mode.
 */
package app.core2

import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

class SpanCountCollector private constructor(
    private val mode: Int,
    private val target: Any,
    private val fallback: Int
) : FlowCollector<Any?> {

    constructor(scope: CoroutineScope, manager: GridLayoutManager, fallback: Int) : this(0, manager, fallback)

    constructor(channel: Channel<IndexedValue<Any?>>, index: Int) : this(1, channel, index)

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val count = (value as Number).toInt()
                val manager = target as GridLayoutManager
                // Counts of 2 or more apply as they are, while 0 or 1 fall back, so a value of 0
                // with a fallback of 3 gives 3 spans and a fallback of 0 gives 1.
                if (count >= 2) {
                    manager.spanCount = count
                } else {
                    manager.spanCount = fallback.coerceAtLeast(1)
                }
            }
            else -> {
                // In this mode fallback holds the index paired with each value
                @Suppress("UNCHECKED_CAST")
                (target as SendChannel<IndexedValue<Any?>>).send(IndexedValue(fallback, value))
                yield()
            }
        }
    }
}
