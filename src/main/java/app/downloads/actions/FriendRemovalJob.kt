/*
 * Removes a friendship on the server, then drops that user from one cached friends section and
 * republishes it so the visible list follows.
 */
package app.downloads.actions

import app.json.ApiException
import kotlin.coroutines.cancellation.CancellationException

private fun CollectionViewModel.removeFriendFromSection(userId: Long, section: Int) {
    // Only the first match is removed, and only from an ArrayList; publishItems runs regardless.
    sections()[section]?.itemsState?.value?.let {
        val index = it.indexOfFirst { item -> item.userId == userId }
        if (index != -1 && it is ArrayList) it.removeAt(index)
    }
    sections()[section]?.publishItems()
}

internal suspend fun removeFriendJob(viewModel: CollectionViewModel, userId: Long) {
    try {
        viewModel.api.mediaApi.removeFriendship(userId)
        // Section 1 when the signed-in user views their own profile; a null authUser makes the
        // check false, so section 4.
        if (viewModel.account.authUser?.let { viewModel.profile.id == it.id } == true) {
            viewModel.removeFriendFromSection(userId, 1) // определяем, что пользователь хочет удалить из своих друзей друга
        } else {
            viewModel.removeFriendFromSection(userId, 4)
        }
    } catch (throwable: Throwable) {
        if (throwable is CancellationException) throw throwable
        if (throwable is ApiException) viewModel.events.send(throwable.toast)
        throwable.printStackTrace()
    }
}
