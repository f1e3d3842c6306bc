package app.insets

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import api.ApiClient
import api.SourceLookup
import app.core2.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.client.model.user.LibUserExtended
import ui.base.BaseViewModel

class UserProfileViewModel(
    val authManager: SessionManager,
    val source: ApiClient,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * The saved state must hold a "user" entry; without it construction throws.
     */
    val user = savedStateHandle.get<LibUser>("user")!!
    /**
     * Buffered, so send() suspends only once the buffer is full.
     */
    val events = Channel<Any>(Channel.BUFFERED)
    val userState = MutableStateFlow<LibUserExtended?>(null)
    val statsState = MutableStateFlow<UserStats?>(null)

    val isLoading = MutableLiveData(true)

    private var job: Job? = null

    /**
     * False when nobody is signed in.
     */
    val isCurrentUser: Boolean
        get() {
            val authUser = authManager.authUser ?: return false
            return (user.id == authUser.id)
        }

    init {
        loadUser()
    }

    /** The profile's confirm dialog's action: its [mode] goes as the friendship status (-1 sends a request, 2 ends a friendship). */
    suspend fun performAction(userId: Long, mode: Int) = RemoveFriendship(this, userId, mode).run()

    fun loadUser() {
        // A request still running is not started twice.
        if (job?.isActive == true) return
        // The load in its fullest form, RefreshUser (which nothing started): the user, its stats and,
        // for another signed-in viewer, the friendship and ignore that the profile's buttons act on.
        job = launchWithLoadingState(this, Dispatchers.Default) {
            RefreshUser(this@UserProfileViewModel).run()
        }
    }
}
