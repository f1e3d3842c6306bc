/*
 * Loads the person's details, using the person's model and slug when present and the view model's
 * own otherwise. A non-null reply fills personState and favouriteState, clears errorState, copies
 * ids into selectedPages and posts refreshSignal; a null reply changes nothing.
 */
package app.favourite

import api.SourceLookup
import app.json.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PersonDetailViewModel.loadPersonInfo() {

    try {

        remoteSource.readerApi
            .loadPersonDetails(
                SourceLookup.defaultSource.apiSlug,
                person?.model ?: model!!,
                person?.slugUrl ?: slug!!
            )
            ?.let { pair ->
                personState.value = pair.first
                favouriteState.value = pair.second
                errorState.postValue(false)
                selectedPages = personState.value?.ids

                withContext(Dispatchers.Main) {
                }

                refreshSignal.postValue(Unit)
            }
    } catch (ex: Throwable) {
        if (ex is ApiException)
            actionChannel.send(ex.toast)
        ex.printStackTrace()
    }

}
