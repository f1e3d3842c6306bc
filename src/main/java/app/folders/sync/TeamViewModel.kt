/*
 * Holds the state of the team screen in state flows and live data. It reads the team from saved
 * state and starts a load job as soon as it is created. Its suspend loaders fill in the favourite
 * status, the members and the paged chapter list. loadNextPage and onFavouriteChanged then change
 * that state when the user acts.
 */
package app.folders.sync

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import api.SourceLookup
import app.catalog.BaseSourceViewModel
import app.core2.AppPreferences
import app.core2.SessionManager
import app.folders2.FolderCache
import app.library.LibraryRepository
import app.settings3.PendingLiveData
import app.team.adapter.LabelItem
import app.team.adapter.LoadingItem
import app.team.adapter.MemberItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.model.FavouriteData
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.team.TeamExtended
import ru.zenvavo.ui.team.adapter.UpdatedItem
import ui.base.BaseViewModel

class TeamViewModel(
    savedStateHandle: SavedStateHandle,
    sourceRepository: LibraryRepository,
    val remoteSource: ApiClient,
    val authManager: SessionManager,
    val dataCache: FolderCache,
    val flowPreferences: AppPreferences
) : BaseSourceViewModel(authManager, sourceRepository, remoteSource, dataCache, savedStateHandle) {
    /**
     * The !! throws if the saved state has no "team" entry, so this view model cannot be built
     * without one.
     */
    val team: Team = savedStateHandle.get<Team>("team")!!

    var updateJob: Job? = null
    var loadMoreJob: Job? = null

    val teamState = MutableStateFlow<TeamExtended?>(null)
    val favouriteState = MutableStateFlow<FavouriteData?>(null)
    /**
     * Five empty MemberItem placeholders show until loadMembers replaces them.
     */
    val membersState = MutableStateFlow<List<MemberItem>?>(
        buildList<MemberItem> {
            repeat(5) {
                add(MemberItem())
            }
        }
    )
    val subscribersState = MutableStateFlow<List<UpdatedItem>?>(null)
    private val errorState = MutableStateFlow<String?>(null)
    val adapterItems = MutableStateFlow<List<Any>?>(arrayListOf(LoadingItem))
    private val hasMoreState = MutableStateFlow<Boolean>(false)
    private var page: Int = 1
    val loadingState2 = MutableLiveData(true)
    /** Set once the team has loaded and its site is chosen. */
    val reloadEvent = MutableLiveData<Unit>()
    val eventChannel = Channel<Any>(Channel.BUFFERED)
    val pendingEvents = PendingLiveData<Pair<String, Int>>()

    init {
        // The load starts on creation and reports through loadingState, which is separate from
        // loadingState2 used for the later fetches.
        BaseViewModel.launchWithLoading(this, loadingState, Dispatchers.Default) { TeamLoadJob(this@TeamViewModel).run() }
    }

    suspend fun loadTeam() {
        try {
            favouriteState.value = remoteSource.bookmarkApi.getFavouriteTeam(team.id, SourceLookup.defaultSource.apiSlug)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    suspend fun loadMembers() {
        val response = remoteSource.bookmarkApi.getTeamUsers(SourceLookup.defaultSource.apiSlug, team.slugUrl)
        // Failures are not caught here and reach the caller, and a null response sets the state to
        // null rather than to an empty list.
        membersState.value = response
            ?.map { item -> MemberItem(item.first, item.second) }
    }

    override fun appendExtraParams(builder: StringBuilder) {
        // For a team id of 7 this appends "&target_id=7&target_model=team".
        builder.append("&target_id=${team.id}&target_model=team")
    }

    suspend fun loadSubscribers(append: Boolean) {
        val resp = remoteSource.bookmarkApi.getTeamChapters(page, team.id, SourceLookup.defaultSource.apiSlug)
            ?: return run {
                // A null response hides the chapters, shows a single LabelItem in their place, and
                // leaves hasMoreState unchanged.
                subscribersState.value = null
                adapterItems.value = arrayListOf(LabelItem())
            }

        // The second value of the response says whether another page exists, and loadNextPage
        // reads it.
        hasMoreState.value = resp.second

        if (append) {
            // When appending, 20 loaded chapters plus 20 new ones give 40; otherwise the page
            // replaces the list.
            subscribersState.value = subscribersState.value?.plus(resp.first)
        } else {
            subscribersState.value = resp.first
        }

        val items = buildList<Any> {
            subscribersState.value?.let { addAll(it) }

            // A trailing loading item marks that more pages are available
            if (hasMoreState.value) {
                add(LoadingItem)
            }
        }

        adapterItems.value = items
    }

    /** The chapters tab's next page (its load-more), while the last page said one is left and none is loading. */
    fun loadNextPage() {
        // Nothing happens when the last page said no more exist or when a load is still running.
        if (!hasMoreState.value || updateJob?.isActive == true) return
        // Page is raised before the launch so the request asks for the next page. On failure it
        // drops back, so page 2 failing returns it to 1 and the next call asks for 2 again.
        page++
        updateJob = viewModelScope.launch(Dispatchers.Default) {
            try {
                loadSubscribers(true)
            } catch (e: Exception) {
                page--
                e.printStackTrace()
            }
        }
    }

    fun onFavouriteChanged(triple: Triple<Boolean, String, Int>) {
        // Changing a copy leaves the current value as it was, so the new value differs from it and
        // the flow emits.
        var f = favouriteState.value?.copy()
        if (f == null) {
            // With no favourite loaded yet, one is built for this team from the subscribed flag
            // alone.
            f = FavouriteData(team.id, "team", triple.first, null)
        } else {
            f.isSubscribed = triple.first
        }
        favouriteState.value = f

        val team = teamState.value
        if (team != null) {
            val links = team.links?.toMutableList()
            // The entry is only replaced when it already exists
            if (links?.getOrNull(4) != null) {
                // The entry swaps the triple's last two values, so (true, "5", 3) stores (3, "5"),
                // and the list is written back as a new array.
                links[4] = Pair(triple.third, triple.second)
                team.links = links.toTypedArray()
            }
        }

        // Observers of pendingEvents receive the same string and number as a pair.
        pendingEvents.postValue(Pair(triple.second, triple.third))
    }
}
