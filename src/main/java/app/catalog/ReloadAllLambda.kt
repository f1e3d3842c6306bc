package app.catalog

import kotlinx.coroutines.CoroutineScope

/** Prepares the presenter, then loads the catalog without forcing a refresh. */
class ReloadAllLambda(private val viewModel: CatalogPresenter) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Both run in order in one coroutine, so load starts only after initialize returns.
        viewModel.initialize()
        viewModel.load(false)
    }
}
