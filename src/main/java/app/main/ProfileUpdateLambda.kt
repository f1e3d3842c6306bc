package app.main

import api.SourceLookup
import app.json.ApiException
import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.client.model.user.LibUserExtended
import kotlin.coroutines.Continuation

/**
 * The profile editor's save (ProfileClickHandler's mode 1): uploads the new background and avatar
 * images it was given (null when unchanged), then sends [user]'s name, about text, gender and
 * images with the signed-in user's token (UserRepository.updateUserInfo). The answer becomes the
 * activity's userState, which the profile shows; a refusal reaches the screen as messageChannel's
 * toast, and a failed upload stops the save (uploadAttachment has sent its toast).
 */
class ProfileUpdateLambda(
    private val coverBytes: ByteArray?,
    private val viewModel: MainViewModel,
    private val avatarBytes: ByteArray?,
    private val user: LibUserExtended,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val cover = coverBytes?.let { viewModel.uploadAttachment(it, "background") ?: return }
            val avatar = avatarBytes?.let { viewModel.uploadAttachment(it, "avatar") ?: return }
            val updated = viewModel.remoteSource.feedApi.updateUserInfo(SourceLookup.defaultSource.apiSlug, user, cover, avatar)
            viewModel.userState.value = updated.copy()
        } catch (e: ApiException) {
            viewModel.messageChannel.send(e.toast)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
