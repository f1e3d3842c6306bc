/*
 * A function object that returns a new, empty list of nullable values on each call.
 */
package app.ui.search

object ArrayListFactory : () -> ArrayList<Any?> {
    override operator fun invoke() = arrayListOf<Any?>()
}
