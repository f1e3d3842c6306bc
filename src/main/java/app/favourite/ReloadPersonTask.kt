package app.favourite

import kotlin.coroutines.Continuation

/**
 * The person page's second load, which its first load's completion starts (ViewUpdateLambda kind
 * 21): the person's titles, as the team page loads its own, the filters first and then the list's
 * first page (the person as its target, PersonDetailViewModel.appendExtraParams).
 */
class ReloadPersonTask(
    private val viewModel: PersonDetailViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        try {
            viewModel.loadSources()
            viewModel.loadResults(false)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
