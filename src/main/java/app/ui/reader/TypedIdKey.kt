/*
 * Identifies a position within a MangaPage target; two keys are equal only when both the target
 * and the position match.
 */
package app.ui.reader

import app.manga.data.MangaPage

class TypedIdKey(
    val target: MangaPage,
    val position: Int
) : ProfileCallbacks {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypedIdKey) return false
        if (target != other.target) return false
        return position == other.position
    }

    /**
     * For example, a target hash of 10 and position 2 give 31 * 10 + 2 = 312.
     */
    override fun hashCode(): Int {
        var result = target.hashCode()
        result = 31 * result + position
        return result
    }

}
