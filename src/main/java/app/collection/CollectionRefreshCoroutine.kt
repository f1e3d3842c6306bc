package app.collection

internal suspend fun collectionRefreshCoroutine(viewModel: CollectionViewModel) {
    // If getCollection throws, the exception propagates and the state keeps its previous value.
    viewModel.collectionState.value = viewModel.remoteSource.collectionsApi.getCollection(
        id = viewModel.collectionId,
        sourceId = viewModel.sourceId
    )
}
