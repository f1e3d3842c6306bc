/*
 * A singleton no-argument function that returns a new empty ArrayList on every call.
 */
package app.archive.ui

object ListFactory : Function0<ArrayList<Any>> {
    override fun invoke(): ArrayList<Any> {
        return ArrayList()
    }
}
