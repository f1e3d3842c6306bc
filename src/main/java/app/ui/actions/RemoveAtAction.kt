/*
 * Kind 0 removes the element at index from the given mutable list. Any other kind casts its
 * argument to a number and then always throws IndexOutOfBoundsException.
 */
package app.ui.actions

class RemoveAtAction(
    val index: Int,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (p1 as MutableList<Any?>).removeAt(index)
                Unit
            }
            else -> {
                (p1 as Number).toInt()
                throw IndexOutOfBoundsException("Sequence doesn't contain element at index $index.")
            }
        }
    }
}
