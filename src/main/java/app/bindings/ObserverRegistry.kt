/*
 * Holds a map of p_2 entries, a callback and a collection; observeAll hands one given callback to
 * each entry's a_5.a.
 */
package app.bindings

import java.util.AbstractCollection
import n5.p_2

class ObserverRegistry(
    val entries: Map<*, p_2>,
    val observer: (p_2) -> Unit,
    values: AbstractCollection<*>,
) {
    val values: Collection<*> = values

    fun observeAll(observer: (p_2) -> Unit) {
        for (p in this.entries.values) {
            p.a_5.a(observer)
        }
    }
}
