package app.rennovia

import androidx.lifecycle.MutableLiveData
import api.SourceLookup
import app.json.ApiException
import app.ui.delegates.FavouriteBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenvavo.ui.preview.person.ExtendedPerson

/**
 * Выполняет запрос для [person], показывая [loading] на время загрузки;
 * результат передаётся в [callback], событие из ошибки отправляется в [FranchiseViewModel.events].
 */
internal suspend fun loadPerson(
    loading: MutableLiveData<Boolean>,
    viewModel: FranchiseViewModel,
    person: ExtendedPerson,
    callback: FavouriteBinder,
): Unit {
    // postValue is used because this runs on Dispatchers.Default, off the main thread.
    loading.postValue(true)
    val result = runCatching {
        val client = viewModel.remoteSource2.readerApi
        val type = SourceLookup.defaultSource.apiSlug
        client.addToFavorites(person.id, type, person.model)
    }
    if (result.isSuccess) {
        val data = result.getOrThrow()
        // Loading is cleared before the callback runs on the main thread.
        loading.postValue(false)
        withContext(Dispatchers.Main.immediate, FavouriteResultTask(callback, data))
    }
    val error = result.exceptionOrNull()
    if (error != null) {
        // Only ApiException reaches the UI as an event; other errors are only printed.
        if (error is ApiException) {
            // send suspends if the channel's buffer is full.
            viewModel.events.send(error.toast)
        }
        error.printStackTrace()
        loading.postValue(false)
    }
}
