/*
 * Shared function object that returns a new, empty, mutable list on each call.
 */
package app.reader2

object ListFactory : () -> ArrayList<Any?> {
    override fun invoke(): ArrayList<Any?> {
        return arrayListOf<Any?>()
    }
}
