/*
 * Handles the results of picking and cropping profile images, and the mode chosen at construction
 * picks the branch. Modes 0 and 1 take an ActivityResult from a picker, read the chosen image's
 * Uri and start a cropper with a fixed aspect and size through the owner's cropAvatarLauncher or
 * cropBackgroundLauncher. Mode 2 and every other mode take a CropImageView.CropResult. They write
 * the cropped Uri into the owner's user, in avatarUrl or coverUrl, and refresh the matching view,
 * while crop errors become a notice toast. The user, the launchers and the update methods called
 * here all belong to the owner UserProfileFragment.
 */
package app.profile

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.media.util.MediaUtils
import com.bumptech.glide.load.ImageHeaderParser.ImageType as ImageFormat
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageOptions
import java.io.InputStream
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator

class ActivityResultHandler(
    private val owner: UserProfileFragment,
    private val mode: Int
) : ActivityResultCallback<Any?> {

    /**
     * The mode also decides how result is cast, so a result of the wrong type for the mode fails
     * with ClassCastException.
     */
    override fun onActivityResult(result: Any?) {
        when (mode) {
            0 -> {
                val activityResult = result as ActivityResult
                // A cancelled pick, or one with no data or Uri, returns early and leaves the user
                // unchanged.
                if (activityResult.resultCode != Activity.RESULT_OK) return
                val data = activityResult.data ?: return
                val uri = data.data ?: return

                // openInputStream may return null, and then the format check is skipped and the
                // image goes straight to cropping.
                val stream: InputStream? = owner.requireContext().contentResolver.openInputStream(uri)
                if (stream != null) {
                    // Animated images are used as they are, without cropping.
                    stream.use { inputStream ->
                        val format = DefaultImageHeaderParser().getType(inputStream)
                        // The return is non-local because use is inline: it closes the stream and
                        // leaves onActivityResult, so no crop is launched. Static formats such as
                        // JPEG or PNG fall through to the cropper.
                        if (format == ImageFormat.ANIMATED_WEBP || format == ImageFormat.GIF) {
                            // With no user loaded the Uri is dropped, but updateAvatar still runs.
                            owner.user?.avatarUrl = uri.toString()
                            owner.updateAvatar()
                            return
                        }
                    }
                }

                // A 140:140 ratio with fixAspectRatio locks the crop box to a square, and the
                // output is requested at 140 by 140 pixels.
                val options = CropImageOptions().apply {
                    aspectRatioX = 140
                    aspectRatioY = 140
                    outputRequestWidth = 140
                    outputRequestHeight = 140
                    fixAspectRatio = true
                    autoZoomEnabled = true
                }

                val intent = CropImageContractOptions(uri, options)
                owner.cropAvatarLauncher.launch(intent)
            }

            1 -> {
                val activityResult = result as ActivityResult
                // -1 is the value of Activity.RESULT_OK, so this is the same check as in mode 0.
                if (activityResult.resultCode != -1) return
                val data = activityResult.data?.data ?: return

                // 1450:540 locks a wide box of about 2.69 to 1, with output requested at 1450 by
                // 540 pixels. Unlike mode 0, this mode does not check for animation, so every
                // image goes to the cropper.
                val options = CropImageOptions().apply {
                    aspectRatioX = 1450
                    aspectRatioY = 540
                    outputRequestWidth = 1450
                    outputRequestHeight = 540
                    fixAspectRatio = true
                    autoZoomEnabled = true
                }

                val intent = CropImageContractOptions(data, options)
                owner.cropBackgroundLauncher.launch(intent)
            }

            2 -> {
                val cropResult = result as CropImageView.CropResult
                val error = cropResult.error

                // Success is judged only by error being null. A null uriContent would be stored as
                // the text "null", because a string template turns null into that text.
                if (error == null) {
                    // The crop result is kept as text in avatarUrl; mode 3 writes it to coverUrl
                    // instead.
                    owner.user?.avatarUrl = "${cropResult.uriContent}"
                    owner.updateAvatar()
                } else {
                    // With no message the fixed fallback text is shown, and a message starting
                    // with "crop:" ends the handler with no toast.
                    val msg = error.message ?: "Ошибка при загрузке"
                    if (msg.startsWith("crop:")) return
                    MediaUtils.showToast(
                        owner,
                        ToastCreator.makeNotice(msg),
                        0f,
                        6
                    )
                }
            }

            else -> {
                val cropResult = result as CropImageView.CropResult
                val error = cropResult.error

                if (error == null) {
                    // This branch mirrors mode 2 for coverUrl and the background view, and it runs
                    // for every mode other than 0, 1 and 2.
                    owner.user?.coverUrl = "${cropResult.uriContent}"
                    owner.updateBackground()
                } else {
                    val msg = error.message ?: "Ошибка при загрузке"
                    if (msg.startsWith("crop:")) return
                    MediaUtils.showToast(
                        owner,
                        ToastCreator.makeNotice(msg),
                        0f,
                        6
                    )
                }
            }
        }
    }
}
