// AbortFlowException is internal to kotlinx.coroutines.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ban

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

/**
 * One collector serves many screens. `type` picks the branch and fixes what `owner` must be, so a
 * mismatched pair throws ClassCastException on the first emit.
 */
class UiActionCollector(
    private val type: Int,
    private val owner: Any?
) : FlowCollector<Any?> {

    // The scope is not used.
    constructor(scope: CoroutineScope, fragment: Fragment, type: Int) : this(type, fragment)

    // Item types differ per screen; List is covariant, so List<Nothing> fits every adapter.
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // Any type outside 0..28 falls to the else branch, which treats owner as
        // NotificationsFragment (waiting in UiActionCollectorPending.kt); here a type without a
        // branch throws IllegalArgumentException.
        when (type) {
            // Kinds 0-10, 12-28 and the else branch (NotificationsFragment) wait in UiActionCollectorPending.kt: their screens are not in the build.
            11 -> {
                (owner as Ref.ObjectRef<Any?>).element = value
                // The exception carries this collector, so the catching code can tell this abort
                // from one raised by another collector.
                throw AbortFlowException(this)
            }
            else -> throw IllegalArgumentException("type $type")
        }
    }
}
