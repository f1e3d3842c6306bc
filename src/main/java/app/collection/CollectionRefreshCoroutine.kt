/*
 * Fetches the collection and sets it as collectionState, which the fragment rebinds.
 */
package app.collection

internal suspend fun collectionRefreshCoroutine(viewModel: CollectionViewModel) {
    viewModel.collectionState.value = viewModel.remoteSource.sourceApi.getCollection(
        id = viewModel.collectionId,
        token = viewModel.sourceId
    )
}
