/*
 * Adds the viewed user to the signed-in user's ignore list, then stores the returned ignore record
 * on the profile state and sends an ignore event followed by a warning toast.
 */
package app.insets

import api.SourceLookup
import app.filter.ToastCreator
import app.ignore.IgnoreEvent
import kotlinx.coroutines.flow.update

class AddToIgnoreList(
    private val viewModel: UserProfileViewModel,
    private val userId: Long,
    private val userName: String?
) {
    suspend fun run() {
        // A null result ends the call here, with no state change and no events sent.
        val ignore = viewModel.source.feedApi.addIgnore(
            viewModel.authManager.authUser!!.id,
            userId,
            SourceLookup.defaultSource.apiSlug,
            userName
        ) ?: return

        viewModel.userState.update {
            val copy = it?.copy()
            copy?.ignore = ignore
            copy
        }
        viewModel.events.send(IgnoreEvent(viewModel.user, ignore))
        viewModel.events.send(ToastCreator.makeWarning("Пользователь добавлен в игнор-лист"))
    }
}
