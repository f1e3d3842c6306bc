/*
 * Owns every `CommentThread`, one per thread id, creates them lazily and pushes shared state
 * changes to all of them. The close level and the comments-disabled preference decide whether each
 * thread shows blocked, hidden or freshly reset items. From construction, a collector launched in
 * `scope` reapplies the preference state whenever it changes.
 */
package app.comments2

import api.ApiClient
import app.core2.AppPreferences
import app.core2.AppUpdateChecker
import app.core2.SessionManager
import app.ui.reader.CommentsBlockedItem
import app.ui.reader.CommentsHiddenItem
import coroutine.scope.CoroutineScopeHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CommentThreadManager(
    val appManager: AppUpdateChecker,
    val authManager: SessionManager,
    val remoteSource: ApiClient,
    val preferences: AppPreferences,
    val eventChannel: kotlinx.coroutines.channels.Channel<Any>,
    scopeHolder: CoroutineScope,
    val premiumOnly: Boolean
) {

    val scope: CoroutineScope = scopeHolder

    /**
     * Keyed only by thread id. A later lookup with a different page returns the existing thread
     * with its original page.
     */
    val delegates = HashMap<Long, CommentThread>()

    private var level = 0

    /** The chapter's comments' close level (3 and more close them). */
    val closeLevel: Int get() = level

    /**
     * For example, a sort key `k` and page 2 give `k&post_page=2`.
     */
    fun buildPageUrl(page: Int): String {
        return "${preferences.readerCommentsSortType.get().key}&post_page=$page"
    }

    fun clearAll() {
        delegates.values.forEach {
            it.commentsState.value = null
            it.items.value = arrayListOf(CommentsBlockedItem)
            it.cancelLoading()
        }
    }

    fun getOrCreateThread(page: Int, threadId: Long): CommentThread {
        return delegates.getOrPut(threadId) {
            // Each thread gets its own supervisor scope on the default dispatcher, so a failure in
            // one does not cancel the others. The current level is captured only at creation.
            CommentThread(
                threadId, page,
                level, preferences,
                !premiumOnly || appManager.isConnected(), authManager, remoteSource,
                eventChannel, CoroutineScope(SupervisorJob() + Dispatchers.Default)
            )
        }
    }

    fun findThread(threadId: Long): CommentThread? {
        return delegates[threadId]
    }

    /**
     * The level is stored first, so threads created later use it even when no threads exist yet
     * and nothing else runs.
     */
    fun setCloseLevel(newLevel: Int) {
        level = newLevel
        if (delegates.isNotEmpty()) {
            if (newLevel >= 3) {
                clearAll()
            } else {
                applyPremiumState(preferences.readerCommentsDisabled.get())
            }
        }
    }

    /**
     * Not disabled with level 3 or more gives blocked; not disabled gives reset then cancel;
     * disabled gives hidden.
     */
    fun applyPremiumState(isDisabled: Boolean) {
        if (!isDisabled) {
            if (level >= 3) {
                clearAll()
                return
            }
            delegates.values.forEach {
                it.reset()
                it.cancelLoading()
            }
        } else {
            delegates.values.forEach {
                it.commentsState.value = null
                it.items.value = arrayListOf(CommentsHiddenItem)
                it.cancelLoading()
            }
        }
    }

    /**
     * This runs after `scope`, `delegates` and `level` are initialized above, which
     * `applyPremiumState` needs when the flow emits.
     */
    init {
        preferences.readerCommentsDisabled.asFlow()
            .onEach(::applyPremiumState)
            .launchIn(scope)
    }
}
