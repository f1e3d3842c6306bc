package app.insets

import android.view.View
import app.profile.ProfileEditFragment
import app.ui.binding.ProfileEditBinding
import app.ui.binding.ToolbarBindingL
import app.ui.helpers.scrollToTop

/**
 * One listener serves many views; type picks the branch and target must be the class that branch
 * casts to, or the click throws ClassCastException.
 */
class ClickDispatcher(
    val type: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            11 -> (target as app.download.delete.DeleteStorageSheet).dismiss()
            // types 0-10, 12-23, 25, 28 and the else (SourcesFragment): in ClickDispatcherPending.kt until their screens compile
            24 -> {
                val binding = target as ToolbarBindingL
                // Scrolls only while the up button is visible.
                if (binding.buttonUp.visibility == View.VISIBLE) {
                    binding.recyclerView.scrollToTop()
                }
            }
            26 -> (target as ProfileEditFragment).dismiss()
            27 -> (target as ProfileEditBinding).betaSwitch.performClick()
            else -> throw IllegalStateException("type $type")
        }
    }
}
