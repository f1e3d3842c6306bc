package app.rennovia

import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import app.people.PeopleListViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

/**
 * ViewModel раздела «franchise».
 */
class FranchiseViewModel constructor(savedStateHandle: SavedStateHandle, remoteSource: ApiClient) : PeopleListViewModel(savedStateHandle, remoteSource) {
    /**
     * The fragment sets and checks this job so that only one favourite request runs at a time.
     */
    var loadJob: Job? = null
    val remoteSource2: ApiClient = remoteSource
    // A getter, not a field: PeopleListViewModel's init starts the first load, which may ask
    // currentModel() on Dispatchers.Default before this class's fields are set.
    private val sectionName: String get() = "franchise"

    override fun currentModel(): String = sectionName

    /**
     * The buffer lets loadPerson send events while no collector runs, until it fills and send
     * suspends.
     */
    val events: Channel<Any?> = Channel<Any?>(Channel.BUFFERED)
}
