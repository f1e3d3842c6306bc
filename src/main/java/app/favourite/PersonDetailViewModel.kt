/*
 * Backs a person detail screen: it reads model, slug and a preview person from saved state, starts
 * loadPersonInfo in the background as soon as it is created, and exposes results through
 * StateFlows and LiveData. applyFavouriteUpdate and appendExtraParams both need personState to
 * already hold a person.
 */
package app.favourite

import api.ApiClient
import app.core2.SessionManager
import app.catalog.BaseSourceViewModel
import app.settings3.PendingLiveData
import app.folders2.FolderCache
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import app.library.LibraryRepository
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import ru.zenvavo.client.model.FavouriteData
import ru.zenvavo.ui.preview.person.ExtendedPerson
import ru.zenvavo.ui.preview.person.Person
import ui.base.BaseViewModel

class PersonDetailViewModel(
    val authManager: SessionManager,
    sourceRepository: LibraryRepository,
    val remoteSource: ApiClient,
    dataCache: FolderCache,
    savedStateHandle: SavedStateHandle
) : BaseSourceViewModel(authManager, sourceRepository, remoteSource, dataCache, savedStateHandle) {

    val model: String? = savedStateHandle.get<String>("model")
    val slug: String? = savedStateHandle.get<String>("slug")
    val person: Person? = savedStateHandle.get<Person>("person")

    val personState = MutableStateFlow<ExtendedPerson?>(null)
    val favouriteState = MutableStateFlow<FavouriteData?>(null)
    override val loadingState = MutableLiveData(true)
    val errorState = MutableLiveData(true)
    val isLoading = MutableLiveData(false)
    val eventChannel = PendingLiveData<Pair<String, Int>>()
    val actionChannel = Channel<Any>(Channel.BUFFERED)
    /** Set once the person has loaded. */
    val refreshSignal = MutableLiveData<Unit>()

    var personLink: kotlinx.coroutines.Job? = null

    init {
        // The work runs on Dispatchers.Default with isLoading passed along; the completion handler
        // gets the job's failure cause, or null when it finished normally.
        BaseViewModel.launchWithLoading(this, isLoading, kotlinx.coroutines.Dispatchers.Default) { loadPersonInfo() }
            .invokeOnCompletion { app.profile.ViewUpdateLambda(21, this).invoke(it) }
    }

    fun applyFavouriteUpdate(update: Triple<Boolean, String, Int>) {
        // A copy is changed and reassigned rather than the flow's current object; with no
        // favourite yet, one is built from the current person's id and model.
        var fav = favouriteState.value?.copy()
        if (fav == null) {
            val current = personState.value!!
            fav = FavouriteData(current.id, personState.value!!.model, update.first, null)
        } else {
            fav.isSubscribed = update.first
        }
        favouriteState.value = fav

        personState.value?.let { person ->
            val tags = person.tags?.toMutableList()
            // Only an existing non-null tag at index 4 is replaced, so update (true, "x", 3) makes
            // it Pair(3, "x"), and a list of four tags is left alone.
            if (tags != null && tags.getOrNull(4) != null) {
                tags[4] = Pair(update.third, update.second)
                person.tags = tags.toTypedArray()
            }
        }

        eventChannel.postValue(Pair(update.second, update.third))
    }

    override fun appendExtraParams(target: StringBuilder) {
        val currentPerson = personState.value!!
        // The person's model wins over the saved-state one, so id 7 with model "author" appends
        // "&target_id=7&target_model=author".
        val currentModel = personState.value?.model ?: model
        target.append("&target_id=${currentPerson.id}&target_model=$currentModel")
    }
}
