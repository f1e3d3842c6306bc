/*
 * Handles the outcome of a Firebase push-token task for the notification settings screen, where
 * switchIndex 0 is the token-creation path and any other value the deletion path. Both paths touch
 * the views only while the fragment has a binding, and first hide the progress bar and re-enable
 * the push switch that SwitchCheckListener locked. A failed create shows an error toast and
 * unchecks the switch. A failed or canceled delete re-checks it, and the failed one also shows a
 * toast. A successful delete clears the stored push endpoint.
 */
package app.notifications

import androidx.core.view.isVisible
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import app.ui.binding.ToolbarBinding
import app.media.util.MediaUtils
import ru.zenvavo.client.model.Toast

class PushTokenCompleteListener<T>(
    private val settingsFragment: NotificationSettingsFragment,
    private val switchIndex: Int
) : OnCompleteListener<T> {

    override fun onComplete(task: Task<T>) {
        when (switchIndex) {
            0 -> {
                val fragment = settingsFragment
                // Views are changed only when hasBinding() reports a binding, since the task can
                // complete after the view is gone.
                if (fragment.hasBinding()) {
                    (fragment.binding!! as ToolbarBinding).apply {
                        progressBarPush.isVisible = false
                        switchPush.isEnabled = true

                        if (!task.isSuccessful) {
                            progressBarPush.isVisible = false
                            switchPush.isEnabled = true
                            MediaUtils.showToast(fragment, Toast(3, "Ошибка при создании токена: " + task.exception?.message), 0f, 6)
                        } else {
                            if (!task.isCanceled) {
                                // A successful create leaves the switch checked, as the user set
                                // it when turning push on.
                                return
                            }
                            progressBarPush.isVisible = false
                            switchPush.isEnabled = true
                        }
                        // Reverts the user's toggle, so the switch no longer shows push as on
                        // after an unsuccessful create.
                        switchPush.isChecked = false
                    }
                }
            }
            else -> {
                val fragment = settingsFragment
                if (fragment.hasBinding()) {
                    (fragment.binding!! as ToolbarBinding).apply {
                        progressBarPush.isVisible = false
                        switchPush.isEnabled = true

                        if (!task.isSuccessful) {
                            progressBarPush.isVisible = false
                            switchPush.isEnabled = true
                            MediaUtils.showToast(fragment, Toast(3, "Ошибка при удалении токена: " + task.exception?.message), 0f, 6)
                            // Undoes the user's turn-off, because the delete did not succeed.
                            switchPush.isChecked = true
                            return
                        }
                        if (task.isCanceled) {
                            progressBarPush.isVisible = false
                            switchPush.isEnabled = true
                            switchPush.isChecked = true
                            return
                        }
                    }
                }
                // Clears the stored push endpoint. This runs after a successful delete, and also
                // whenever hasBinding() is false, because the task result is only examined inside
                // the binding block.
                fragment.viewModel.storage.preferences.put("push_notification_end_point", null).save()
            }
        }
    }

}
