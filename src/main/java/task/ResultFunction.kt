package task

import app.reader.flow.FlowUtils
import kotlin.jvm.internal.Lambda

class ResultFunction(arity: Int, val mode: Int) :
    Lambda<Any?>(arity),
    Function0<Any?> {

    /**
     * Every mode yields the same value, a flow built by FlowUtils.create from null.
     */
    override fun invoke(): Any? = when (mode) {
        0 -> FlowUtils.create(null)
        else -> FlowUtils.create(null)
    }

    companion object {
        @JvmField
        val zeroInstance = ResultFunction(0, 0)

        @JvmField
        val oneInstance = ResultFunction(0, 1)
    }
}
