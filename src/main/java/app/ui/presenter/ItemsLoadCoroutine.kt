package app.ui.presenter

class ItemsLoadCoroutine(private val owner: MediaPreviewFragment) {
    suspend fun load() {
        // Collect items from the view model into the adapter
        val viewModel = owner.viewModel
        // The adapter is read once, so one created later is not fed by this collection.
        val adapter = owner.adapter.value
        viewModel.items.collect(ItemsCollector(adapter))
    }
}
