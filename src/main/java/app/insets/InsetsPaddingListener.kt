package app.insets

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.updatePadding
import app.archive.ui.ArchiveOptionsFragment
import app.profile.SettingsFragment
import ui.base.BaseFragment

/**
 * Moves the toolbar of the screen selected by [branch] below the top system bar.
 * The third argument is the initial padding for most screens and the keyboard height for branches 16 and 19.
 */
class InsetsPaddingListener(
	val branch: Int,
	val owner: BaseFragment<*>,
) : (View, Insets, Any) -> Unit {

	/**
	 * Only the top inset is read. Each branch casts owner to one fragment type and unwraps its
	 * binding with !!, so a branch that doesn't match owner, or a null binding, throws. Values are
	 * assigned rather than added, so repeated calls with the same insets change nothing.
	 */
	override fun invoke(view: View, insets: Insets, extra: Any) {
		when (branch) {
			0 -> {
				val binding = (owner as UserProfileFragment2).binding!!
				val statusBarInsets = insets
				// updatePadding keeps the left, right and bottom padding and replaces only the
				// top.
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			18 -> {
				// This name is fully qualified because DownloadsFragment from app.downloads is
				// already imported.
				val binding = (owner as app.downloads2.DownloadsFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			20 -> {
				val binding = (owner as ArchiveOptionsFragment).binding!!
				val statusBarInsets = insets
				binding.layoutToolbar.updatePadding(top = statusBarInsets.top)
			}
			// branches 1-17, 19, 21-28: in InsetsPaddingListenerPending.kt until their screens compile
			else -> {
				// Any branch outside 0 to 28, including negative ones, ends up here, so the owner
				// must be a SettingsFragment.
				val binding = (owner as SettingsFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
		}
	}
}
