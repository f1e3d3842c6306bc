/*
 * Holds the main screen's shared state: the session and API objects, four preview tabs, the
 * signed-in user and stats flows, and loading flags exposed as LiveData. Construction registers
 * the tabs and then, under the refreshing flag, first syncs the current user and then reloads the
 * profile and points. Toasts travel over messageChannel and one-shot UI events over the private
 * effects channel. pkceParams keeps the code verifier between the start of sign-in and
 * completeSignIn, so both must use the same view model.
 */
package app.main

import androidx.lifecycle.MutableLiveData
import api.ApiClient
import api.SourceLookup
import app.core2.AppPreferences
import app.core2.AppUpdateChecker
import app.core2.SessionManager
import app.events.UiEvent
import app.json.ApiException
import app.filter2.FilterGroup
import app.folders2.FolderCache
import app.fragment.PreviewRequestFactory
import app.insets.UserStats
import app.storage.StorageDirectories
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import pkce.PkceParams
import ru.zenvavo.client.db.LibDatabase
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.user.AuthUser
import ru.zenvavo.client.model.user.LibUserExtended
import ui.base.BaseViewModel
import java.util.TreeMap

class MainViewModel(
    flowPreferences: AppPreferences,
    storageManager: StorageDirectories,
    authManager: SessionManager,
    appManager: AppUpdateChecker,
    dataCache: FolderCache,
    db: LibDatabase,
    remoteSource: ApiClient,
) : BaseViewModel() {
    val preferences = flowPreferences
    val authManager = authManager
    val appManager = appManager
    val dataCache = dataCache
    val database = db
    val remoteSource = remoteSource
    /**
     * The most recent update-check job; startSync reads it so that only one check runs at a time.
     */
    var syncJob: Job? = null

    /**
     * Buffered, so senders such as uploadAttachment and ErrorToastJob suspend only once the buffer
     * is full.
     */
    val messageChannel = Channel<Toast>(Channel.BUFFERED)

    /**
     * A TreeMap keyed by tab name, so iteration is alphabetical: bookmarks, catalog, home,
     * notifications.
     */
    val tabs = TreeMap<String, PreviewRequestFactory.SearchConfig>()
    val userState = MutableStateFlow<LibUserExtended?>(null)
    val pointState = MutableStateFlow<UserStats?>(null)

    val refreshing = MutableLiveData<Boolean>()
    val loadingFlag = MutableLiveData(false)
    val errorFlag = MutableLiveData(false)
    val syncTrigger = MutableLiveData(false)
    val visibleFlag = MutableLiveData(true)

    /**
     * Only the MutableStateFlow type is checked at runtime; the List<FilterGroup>? element type is
     * assumed.
     */
    @Suppress("UNCHECKED_CAST")
    val cachedState = dataCache.loader.receiver as MutableStateFlow<List<FilterGroup>?>

    /** The PKCE values of the OAuth sign-in in progress. */
    val pkceParams = PkceParams()

    /**
     * Private, so callers get only the send side through effectChannel and the receive side
     * through effects.
     */
    private val effects = Channel<UiEvent>(Channel.BUFFERED)

    fun effectChannel(): SendChannel<UiEvent> = effects

    /** Each effect reaches one collector once. */
    fun effects(): Flow<UiEvent> = effects.receiveAsFlow()

    init {
        tabs["home"] = PreviewRequestFactory.createTab("home")
        tabs["catalog"] = PreviewRequestFactory.createTab("catalog")
        tabs["bookmarks"] = PreviewRequestFactory.createTab("bookmarks")
        tabs["notifications"] = PreviewRequestFactory.createTab("notifications")

        // syncUserProfile runs first so that refreshUser compares the remote profile against a
        // freshly stored authUser.
        launchWithLoading(this, refreshing, Dispatchers.Default) {
            syncUserProfile()
            refreshUser()
        }
    }

    suspend fun refreshUser() {
        // Without a session or a stored user, nothing is fetched and both state flows keep their
        // values.
        if (!authManager.isLoggedIn()) return
        val currentUser = authManager.authUser ?: return
        try {
            val remotePoint = remoteSource.feedApi.getUserProfile(
                currentUser.id,
                SourceLookup.defaultSource.apiSlug,
            )

            // The login timestamps are taken from the locally stored user.
            fun mapUser() = AuthUser(
                remotePoint.id,
                remotePoint.username,
                remotePoint.avatarUrl,
                remotePoint.email,
                remotePoint.roles,
                remotePoint.teams,
                currentUser.lastLogin,
                currentUser.lastOnline,
            )

            // The session is rewritten only when the mapped user differs from the stored one,
            // which avoids saving on every refresh.
            if (authManager.authUser != mapUser()) {
                authManager.authUser = mapUser()
                SessionManager.resaveSession(authManager)
            }

            userState.value = remotePoint

            // If remotePoint.points is null, the return leaves refreshUser here: userState is
            // already updated but pointState keeps its old value.
            val totalPoints = remoteSource.feedApi.getUserStats(
                SourceLookup.defaultSource.apiSlug,
                currentUser.id,
                remotePoint.points ?: return,
            )
            pointState.value = totalPoints
        } catch (exception: Throwable) {
            // Any network or mapping error is only printed, and the flows keep whatever was set
            // before it.
            exception.printStackTrace()
        }
    }

    suspend fun syncUserProfile() {
        if (!authManager.isLoggedIn()) return
        try {
            val lastUserData = authManager.authUser
            val result = remoteSource.feedApi.getCurrentUser(SourceLookup.defaultSource.apiSlug)
            result.apply {
                // On the first sync there is no stored user, so lastLogin falls back to the token
                // time; lastOnline always takes the token time.
                lastLogin = lastUserData?.lastLogin ?: authManager.tokenTime
                lastOnline = authManager.tokenTime
            }

            authManager.authUser = result
            SessionManager.resaveSession(authManager)
        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
    }

    suspend fun uploadAttachment(byteArray: ByteArray, type: String): AttachmentData? {
        return try {
            remoteSource.uploadAttachment(
                SourceLookup.defaultSource.apiSlug,
                byteArray,
                type,
            )
        } catch (throwable: Throwable) {
            // Only an ApiException carries a toast for the user; every failure returns null to the
            // caller.
            if (throwable is ApiException) messageChannel.send(throwable.toast)
            throwable.printStackTrace()
            null
        }
    }

    /**
     * Ends the OAuth sign-in: trades [code] and the session's code verifier for tokens, then loads
     * and saves the signed-in user. A failure is only logged and leaves the user signed out.
     */
    fun completeSignIn(code: String): Job = launchWithLoading(this, refreshing, Dispatchers.Default) {
        try {
            val token = remoteSource.authApi.exchangeCode(
                SourceLookup.defaultSource.apiSlug,
                code,
                pkceParams.codeVerifier,
            )
            // The token and its time are stored before syncUserProfile, because that call reads
            // tokenTime for the login timestamps.
            authManager.token = token
            authManager.tokenTime = System.currentTimeMillis()
            authManager.storeToken(token)
            syncUserProfile()
        } catch (exception: Throwable) {
            exception.printStackTrace()
        }
    }

    fun startSync() {
        val job = syncJob
        // A null or finished job lets a new check start; while one is active, repeated calls do
        // nothing.
        if (job != null && job.isActive) return

        // The settings' update check: the dialog that follows syncTrigger opens the update screen
        // when the check publishes an update.
        syncJob = launchWithLoading(this, syncTrigger, Dispatchers.Default) { appManager.checkForUpdate() }
    }
}
