package app.rennovia

import androidx.lifecycle.MutableLiveData
import app.core2.SiteConfig
import app.errors.UiEventException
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
        val client = viewModel.remoteSource2.personApi()
        val type = SiteConfig.current.siteId
        client.addToFavorites(person.id, type, person.slug)
    }
    if (result.isSuccess) {
        val data = result.getOrThrow()
        // Loading is cleared before the callback runs on the main thread.
        loading.postValue(false)
        withContext(Dispatchers.Main.immediate, FavouriteResultTask(callback, data, null))
    }
    val error = result.exceptionOrNull()
    if (error != null) {
        // Only UiEventException reaches the UI as an event; other errors are only printed.
        if (error is UiEventException) {
            // send suspends if the channel's buffer is full.
            viewModel.events.send(error.event)
        }
        error.printStackTrace()
        loading.postValue(false)
    }
}
