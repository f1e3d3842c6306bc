/*
 * Wraps a TypedIdKey and hands equality and hashing to it, so two items match exactly when their
 * keys do.
 */
package app.ui.reader

class RootItem(
    val root: TypedIdKey
) : ProfileCallbacks {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RootItem) return false
        return root == other.root
    }

    override fun hashCode(): Int = root.hashCode()

}
