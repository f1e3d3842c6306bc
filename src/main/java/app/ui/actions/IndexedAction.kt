/*
 * Applies one index-based step to its argument. Kind 0, the default of the two-argument
 * constructor, replaces the list element at index with arg. Kind 1 expects a Boolean, ignores its
 * value and calls arg with index.
 */
package app.ui.actions

class IndexedAction(
    val index: Int,
    val kind: Int,
    val arg: Any?
) : (Any?) -> Any? {

    constructor(index: Int, arg: Any?) : this(index, 0, arg)

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (p1 as MutableList<Any?>)[index] = arg
                return Unit
            }
            1 -> {
                p1 as Boolean
                @Suppress("UNCHECKED_CAST")
                (arg as (Int) -> Any?).invoke(index)
                return Unit
            }
            // kind 2: in IndexedActionPending.kt until menus.MenuSheet compiles
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
