package Y6

import kotlin.jvm.internal.Lambda

// Builder action that does nothing.
class j_2(arity: Int) : Lambda<Unit>(arity), (a_2) -> Unit {

    override fun invoke(builder: a_2) {
    }

    /**
     * One shared instance with arity 1, reused wherever an empty builder action is needed.
     */
    companion object {
        @JvmField
        val e = j_2(1)
    }
}
