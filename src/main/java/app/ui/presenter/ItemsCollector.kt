/*
 * Hands each list the flow emits to the adapter's setItems.
 */
package app.ui.presenter

import app.model2.ItemsAdapter

class ItemsCollector(private val adapter: ItemsAdapter) : kotlinx.coroutines.flow.FlowCollector<List<Any?>> {
    override suspend fun emit(value: List<Any?>) {
        adapter.setItems(value)
    }
}
