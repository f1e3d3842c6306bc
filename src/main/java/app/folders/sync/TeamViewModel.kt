package app.folders.sync

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import api.SourceLookup
import app.base.launchWithLoading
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
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.model.FavouriteData
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.team.TeamExtended

class TeamViewModel(
    savedStateHandle: SavedStateHandle,
    sourceRepository: LibraryRepository,
    val remoteSource: ApiClient,
    val authManager: SessionManager,
    val dataCache: FolderCache,
    val flowPreferences: AppPreferences
) : BaseSourceViewModel(authManager, sourceRepository, remoteSource, dataCache, savedStateHandle) {
    /**
     * The "team" argument is required; the `!!` throws if the saved state does not hold it.
     */
    val team: Team = savedStateHandle.get<Team>("team")!!

    var updateJob: Job? = null
    var loadMoreJob: Job? = null

    val teamState = MutableStateFlow<TeamExtended?>(null)
    val favouriteState = MutableStateFlow<FavouriteData?>(null)
    /**
     * Five loading placeholders are shown until loadMembers replaces the list.
     */
    val membersState = MutableStateFlow<List<MemberItem>?>(
        buildList<MemberItem> {
            repeat(5) {
                add(MemberItem(loading = true))
            }
        }
    )
    val subscribersState = MutableStateFlow<List<MemberItem>?>(null)
    private val errorState = MutableStateFlow<String?>(null)
    /**
     * The adapter starts with a single LoadingItem until the first page of subscribers arrives.
     */
    val adapterItems = MutableStateFlow<List<Any>?>(arrayListOf(LoadingItem))
    private val hasMoreState = MutableStateFlow<Boolean>(false)
    private var page: Int = 1
    val loadingState2 = MutableLiveData(true)
    val eventChannel = Channel<Any>(Channel.BUFFERED)
    val pendingEvents = PendingLiveData()

    init {
        launchWithLoading(loadingState, Dispatchers.Default, TeamLoadJob(this))
    }

    suspend fun loadTeam() {
        try {
            // On failure favouriteState keeps its previous value and the error is only printed.
            favouriteState.value = remoteSource.teamApi.getFavouriteTeam(team.id, SourceLookup.defaultSource.siteId)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    suspend fun loadMembers() {
        val response = remoteSource.teamApi.getTeamUsers(SourceLookup.defaultSource.siteId, team.slugUrl)
        // A null response sets the list to null, which also drops the loading placeholders.
        membersState.value = response
            ?.map { item -> MemberItem(first = item.first, second = item.second) }
    }

    override fun appendExtraParams(builder: StringBuilder) {
        builder.append("&target_id=${team.id}&target_model=team")
    }

    suspend fun loadSubscribers(append: Boolean) {
        // A null response clears the subscribers and shows a single LabelItem instead of the list.
        val resp = remoteSource.teamApi.getTeamChapters(page, team.id, SourceLookup.defaultSource.siteId)
            ?: return run {
                subscribersState.value = null
                adapterItems.value = arrayListOf(LabelItem())
            }

        hasMoreState.value = resp.second

        if (append) {
            // If nothing was loaded yet, appending keeps the value null instead of starting a
            // list.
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

    fun onFavouriteChanged(triple: Triple<Boolean?, String, String?>) {
        // The held value is copied, so the object already in the flow is not mutated.
        var f = favouriteState.value?.copy()
        if (f == null) {
            f = FavouriteData(team.id, "team", triple.first, null)
        } else {
            f.subscribed = triple.first
        }
        favouriteState.value = f

        val team = teamState.value
        if (team != null) {
            val links = team.links?.toMutableList()
            // The entry is only replaced when it already exists
            if (links?.getOrNull(4) != null) {
                links[4] = Pair(triple.third, triple.second)
                team.links = links.toTypedArray()
            }
        }

        // The event carries (second, third).
        pendingEvents.post(Pair(triple.second, triple.third))
    }
}
