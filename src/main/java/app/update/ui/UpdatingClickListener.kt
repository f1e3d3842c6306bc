package app.update.ui

import android.view.View
import app.comments.PermissionUtils
import app.tasks3.DispatchRunnable
import app.ui.binding.ActivityUpdatingBinding
import ru.zenvavo.ui.main.update.UpdatingActivity

/**
 * Clicks on the update screen, by [kind]: 0 the close button closes the screen, 1 the header
 * scrolls the changelog back to its top, 2 the update button starts the download (DispatchRunnable
 * kind 17) once the storage permission is settled.
 */
class UpdatingClickListener(val activity: UpdatingActivity, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.finish()
            1 -> (activity.binding as ActivityUpdatingBinding).scrollViewChangelog.smoothScrollTo(0, 0)
            2 -> PermissionUtils.requestPermission(activity, activity.permissionRequest, DispatchRunnable(17, activity))
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
