/*
 * Handles clicks in the profile editor, where the mode picks the action: going back, saving,
 * picking a background or avatar, confirming removal of either, or, for any other mode, a nickname
 * dialog filled with the current username. Saving gives each image a value only when it changed
 * and is still set. It passes those values, the view model and the user to ProfileUpdateLambda,
 * run through launchWithLoading on Dispatchers.Default. The pick modes ask for media permissions
 * that depend on the Android version, with a GalleryLauncher's run as the callback. All shared
 * state lives on the owner fragment: user, userExtended, viewModel and imagePicker.
 */
package app.profile

import android.os.Build
import android.view.View
import app.main.ProfileUpdateLambda

class ProfileClickHandler(
    private val owner: UserProfileFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> owner.navigateBack()

            1 -> {
                // Nothing is saved when no user is loaded.
                val d = owner.user ?: return

                // Only images that changed and are still set get read for upload.
                val aboutBytes = if (owner.userExtended?.coverUrl != d.coverUrl && owner.user!!.coverUrl != null) {
                    com.bumptech.glide.g_2.a0(owner.requireContext(), owner.user?.coverUrl!!)
                } else null

                val avatarBytes = if (owner.userExtended?.avatarUrl != owner.user!!.avatarUrl &&
                    owner.user!!.avatarUrl != null
                ) {
                    com.bumptech.glide.g_2.a0(owner.requireContext(), owner.user?.avatarUrl!!)
                } else null

                // The user is taken at click time and passed with both image values to
                // ProfileUpdateLambda, and launchWithLoading also gets viewModel.loadingState.
                val viewModel = owner.viewModel
                val user = owner.user!!
                ui.base.BaseViewModel.launchWithLoading(
                    viewModel, viewModel.loadingState,
                    kotlinx.coroutines.Dispatchers.Default,
                    ProfileUpdateLambda(aboutBytes, viewModel, avatarBytes, user, null)
                )
            }

            2 -> {
                val context = owner.requireAppCompatActivity()
                // imagePicker must be set before modes 2 and 3 run, or the !! throws.
                val permissionObserver = owner.imagePicker!!
                // GalleryLauncher with mode 1 uses pickBackgroundLauncher, and its run is passed
                // as the last argument below.
                val callback = GalleryLauncher(owner, 1)::run

                // From API 33 media read access is split into READ_MEDIA_IMAGES and
                // READ_MEDIA_VIDEO, so newer devices ask for those and older ones for
                // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= 33) {
                    com.bumptech.glide.g_2.H(
                        context,
                        arrayOf(
                            "android.permission.READ_MEDIA_IMAGES",
                            "android.permission.READ_MEDIA_VIDEO"
                        ),
                        permissionObserver, false,
                        null,
                        callback
                    )
                } else {
                    com.bumptech.glide.g_2.H(
                        context,
                        arrayOf(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        ),
                        permissionObserver,
                        false,
                        null, callback
                    )
                }
            }

            3 -> {
                val context = owner.requireAppCompatActivity()
                val permissionObserver = owner.imagePicker!!
                // Mode 3 mirrors mode 2 for the avatar: GalleryLauncher with mode 0 uses
                // pickAvatarLauncher.
                val callback = GalleryLauncher(owner, 0)::run

                if (Build.VERSION.SDK_INT >= 33) {
                    com.bumptech.glide.g_2.H(
                        context,
                        arrayOf(
                            "android.permission.READ_MEDIA_IMAGES",
                            "android.permission.READ_MEDIA_VIDEO"
                        ),
                        permissionObserver,
                        false,
                        null, callback
                    )
                } else {
                    com.bumptech.glide.g_2.H(
                        context,
                        arrayOf(
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        ),
                        permissionObserver,
                        false, null,
                        callback
                    )
                }
            }

            // Removal asks for confirmation first. ClearFieldAction mode 0 clears avatarUrl, and
            // mode 1 (used for the background) clears coverUrl.
            4 -> com.bumptech.glide.d_2.c0(
                owner.requireAppCompatActivity(),
                "Вы уверены, что хотите удалить Аватар?",
                0, 0,
                null,
                ClearFieldAction(owner, 0),
                30
            )

            // Both removal dialogs pass a ClearFieldAction as their action, so the field is
            // cleared only through that dialog, never straight from the click.
            5 -> com.bumptech.glide.d_2.c0(
                owner.requireAppCompatActivity(),
                "Вы уверены, что хотите удалить Фон?",
                0, 0,
                null,
                ClearFieldAction(owner, 1),
                30
            )

            else -> com.bumptech.glide.d_2.d0(
                owner.requireAppCompatActivity(),
                // R.string.change_nickname
                owner.getString(2131951768),
                owner.user?.username,
                16,
                ViewUpdateLambda(0, owner)
            )
        }
    }
}
