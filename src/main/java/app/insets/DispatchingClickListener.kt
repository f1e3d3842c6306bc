package app.insets

import androidx.core.view.allViews
import android.view.View
import app.comments.PermissionUtils
import app.core2.VersionData
import app.tasks3.DispatchRunnable
import ru.zenvavo.ui.main.update.UpdatingActivity
import ru.zenvavo.ui.widgets.ButtonToggleGroup

/**
 * Click listener shared by many screens; [kind] selects the action run on [receiver] and [argument].
 */
class DispatchingClickListener(
    val receiver: Any,
    val kind: Int,
    val argument: Any
) : View.OnClickListener {
    /**
     * The receiver and argument types depend on kind. A pairing that doesn't match its branch
     * fails with ClassCastException, and any kind above 28 is treated as a ButtonToggleGroup
     * click.
     */
    override fun onClick(v: View?) {
        when (kind) {
            15 -> {
                val settingsBinding = receiver as app.ui.binding.ToolbarBindingH
                val fragment = argument as app.downloads2.DownloadsFragment
                val cardView = settingsBinding.cardViewSearch
                if (cardView.visibility == View.VISIBLE) {
                    fragment.setSearchVisible(false)
                } else {
                    fragment.onBackPressed()
                }
            }
            27 -> {
                val activity = receiver as UpdatingActivity
                val updatePackageWrapper = argument as VersionData
                val downloadedApk = activity.getDownloadedApk(updatePackageWrapper)
                if (downloadedApk != null) {
                    // The file provider authority is the package name followed by ".provider".
                    activity.startActivity(com.bumptech.glide.g_2.b0(activity, activity.getPackageName() + ".provider", downloadedApk))
                } else {
                    val request = activity.permissionRequest

                    // With no downloaded file, storage permission is requested instead.
                    // DispatchRunnable kind 17 is handed over to run on that path.
                    PermissionUtils.requestPermission(activity, request, DispatchRunnable(17, activity))
                }
            }
            // Kinds 0-14, 16-26 and 28 wait in DispatchingClickListenerPending.kt: their screens are not in the build.
            else -> {
                // The argument must be one of the group's child views. It is located by identity
                // in the group's allViews sequence.
                val group = receiver as ButtonToggleGroup
                // A disabled group ignores clicks entirely: the checked button doesn't change and
                // the listener is not called.
                if (group.isEnabled) {
                    @Suppress("UNCHECKED_CAST")
                    val views = group.allViews.iterator()
                    // The first element of the sequence precedes the buttons, hence the shift by one
                    val position = views.asSequence().indexOf(argument) - 1
                    // Clicking the already checked button returns here, so the listener never
                    // fires twice for the same position.
                    if (group.checkedButton == position) return
                    group.checkedButton = position
                    group.checkedListener?.invoke(position)
                }
            }
        }
    }
}
