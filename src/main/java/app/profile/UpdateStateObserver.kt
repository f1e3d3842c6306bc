/*
 * Drives the update-check dialog from the view model's sync trigger. While the trigger reports
 * true, only the secondary view is shown. Once it reports false with update info present, the
 * observer opens UpdatingActivity, dismisses the dialog held in the shared holder and stops
 * observing.
 */
package app.profile

import android.app.Dialog
import android.content.Intent
import android.view.View
import app.ui.binding.MultiStateBinding
import kotlin.jvm.internal.Ref
import ru.zenvavo.ui.main.update.UpdatingActivity

class UpdateStateObserver(
    val binding: MultiStateBinding,
    val fragment: SettingsFragment,
    val dialogHolder: Ref.ObjectRef<Dialog?>
) : androidx.lifecycle.Observer<Any> {

    override fun onChanged(value: Any) {
        // The trigger must emit Booleans; any other value throws ClassCastException here.
        val loading = value as Boolean
        this.binding.secondary.visibility = if (loading) View.VISIBLE else View.GONE
        this.binding.label.visibility = if (loading) View.GONE else View.VISIBLE
        this.binding.extra.visibility = if (loading) View.GONE else View.VISIBLE
        this.binding.button.visibility = if (loading) View.GONE else View.VISIBLE

        // If sync ends without update info, the dialog stays open with its label, extra view and
        // button visible, and the observer stays registered.
        if (!loading && this.fragment.getViewModel().appManager.updateInfo.value != null) {
            this.fragment.requireActivity().startActivity(
                Intent(
                    this.fragment.requireContext(),
                    UpdatingActivity::class.java
                )
            )
            dialogHolder.element?.dismiss()
            // Removing itself stops a later false emission from starting the activity again, since
            // the observer is tied to the fragment's lifecycle rather than to the dialog.
            this.fragment.getViewModel().syncTrigger.removeObserver(this)
        }
    }
}
