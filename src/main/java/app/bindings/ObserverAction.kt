/*
 * A one-argument callback whose mode picks its work: mode 0 first passes the owner's g to the
 * argument's a_5.a, and every mode ends by handing the argument to owner.y.
 */
package app.bindings

import E7.U_2
import kotlin.jvm.internal.Lambda
import n5.p_2

class ObserverAction(
    val owner: U_2,
    val mode: Int,
) : Lambda<Unit>(1), (p_2) -> Unit {
    override operator fun invoke(v: p_2) {
        when (this.mode) {
            0 -> {
                // The cast throws ClassCastException if owner.g holds anything other than an
                // ObserverAction.
                val observer: ObserverAction = owner.g as ObserverAction
                v.a_5.a(observer)
                owner.y(v)
            }

            else -> owner.y(v)
        }
    }
}
