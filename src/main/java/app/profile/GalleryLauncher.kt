package app.profile

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.MediaStore
import app.media.util.MediaUtils
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator

/**
 * Opens the system image picker. Mode 0 returns the result through pickAvatarLauncher, and any
 * other mode through pickBackgroundLauncher.
 */
class GalleryLauncher(
    private val owner: UserProfileFragment,
    private val mode: Int
) : Runnable {

    /**
     * When no activity can handle the intent, launch throws ActivityNotFoundException, which is
     * caught here and shown as a notice toast.
     */
    override fun run() {
        when (mode) {
            0 -> {
                try {
                    val launcher = owner.pickAvatarLauncher
                    val intent = Intent(
                        "android.intent.action.PICK",
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    ).apply {
                        type = "image/*"
                    }
                    launcher.launch(intent)
                } catch (e: ActivityNotFoundException) {
                    MediaUtils.showToast(
                        owner,
                        ToastCreator.makeNotice("Галерея не найдена."),
                        0f,
                        6
                    )
                }
            }

            else -> {
                // The two branches differ only in the launcher, so the picked image's result goes
                // to whichever callback the owner registered on it.
                try {
                    val launcher = owner.pickBackgroundLauncher
                    val intent = Intent(
                        "android.intent.action.PICK",
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    ).apply {
                        type = "image/*"
                    }
                    launcher.launch(intent)
                } catch (e: ActivityNotFoundException) {
                    MediaUtils.showToast(
                        owner,
                        ToastCreator.makeNotice("Галерея не найдена."),
                        0f,
                        6
                    )
                }
            }
        }
    }
}
