package task

import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.jvm.internal.Lambda

class ResultFunction(arity: Int, val mode: Int) :
    Lambda<Any?>(arity),
    Function0<Any?> {

    /**
     * Every mode yields the same value, a new state flow holding null.
     */
    override fun invoke(): Any? = when (mode) {
        0 -> MutableStateFlow<Any?>(null)
        else -> MutableStateFlow<Any?>(null)
    }

    companion object {
        @JvmField
        val zeroInstance = ResultFunction(0, 0)

        @JvmField
        val oneInstance = ResultFunction(0, 1)
    }
}
