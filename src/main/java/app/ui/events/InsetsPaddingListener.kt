/*
 * Applies window insets to a screen's views by padding or margins. An integer kind picks both the
 * type that owner is cast to and which views are adjusted. Each case reads the owner's view
 * binding and shifts a toolbar, app bar, header or root by inset edges. The two activity cases
 * also set margins: side and bottom margins on the root, or top margins on single views.
 */
package app.ui.events

import android.support.v4.media.session.a_2
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import app.main.ToolbarFragment
import app.ignore.IgnoreListFragment
import app.notifications2.NotificationsFragment2
import app.notifications.NotificationSettingsFragment
import app.settings2.CacheSettingsFragment
import app.signin.LoginFragment
import ui.account.AccountSettingsFragment
import app.ui.binding.ActivityUpdatingBinding
import app.ui.binding.ActivityImageViewerBinding
import app.folders.TaskRunnable
import ru.zenvavo.ui.preview.image.ImageViewerActivity
import ru.zenvavo.ui.main.update.UpdatingActivity

/**
 * Dispatches on kind, and owner must be the type that kind expects or the cast throws; a kind with
 * no case here throws IllegalStateException. Every binding!! throws if binding is null when insets
 * arrive.
 */
class InsetsPaddingListener(
    private val kind: Int,
    private val owner: Any
) : Function3<View, Insets, Any, Unit> {
    /**
     * No branch reads the third argument; only view's sibling values from insets are used, and
     * each branch's result is discarded as Unit.
     */
    override fun invoke(view: View, insets: Insets, _padding: Any) = when (kind) {
        4 -> (owner as IgnoreListFragment).binding!!.toolbar.run {
            updatePadding(top = insets.top)
        }
        // kinds 2, 8, 10, 12 and the else branch (FavouriteFragment): in InsetsPaddingListenerPending.kt until their screens compile
        5 -> (owner as NotificationSettingsFragment).binding!!.toolbar.run {
            updatePadding(top = insets.top)
        }
        // This binding is read without !!, unlike the other fragment cases, so a missing binding
        // here is not checked at this call.
        9 -> (owner as NotificationsFragment2).run {
            binding.appBar.updatePadding(top = insets.top)
        }
        0 -> (owner as ContentSettingsFragment).binding!!.layoutToolbar.run {
            updatePadding(top = insets.top)
        }
        1 -> (owner as ToolbarFragment).binding!!.root.run {
            updatePadding(top = insets.top)
        }
        3 -> (owner as CacheSettingsFragment).binding.toolbar.run {
            updatePadding(top = insets.top)
        }
        6 -> (owner as AccountSettingsFragment).binding!!.run {
            toolbar.updatePadding(top = insets.top)
        }
        // The top inset is added to a base of a_2.u(12) for the header's padding. The left, right
        // and bottom insets become margins on the root.
        7 -> UpdatingActivity.NO_FLAGS.run {
            val activity = owner as UpdatingActivity
            (activity.binding as ActivityUpdatingBinding).root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = insets.left
                marginEnd = insets.right
                bottomMargin = insets.bottom
            }
            (activity.binding as ActivityUpdatingBinding).layoutHeader.updatePadding(top = a_2.u(12) + insets.top)
        }
        // Pads the root rather than a toolbar, so the whole login layout shifts down by the top
        // inset.
        11 -> (owner as LoginFragment).binding!!.root.updatePadding(top = insets.top)
        13 -> ImageViewerActivity.NO_FLAGS.run {
            val activity = owner as ImageViewerActivity
            val binding = activity.requireBinding() as ActivityImageViewerBinding
            // The posted TaskRunnable runs later on the view's message queue with the same insets,
            // after the margins below have been applied.
            binding.root.post(TaskRunnable(activity, 26, insets))
            // pageIndex takes the bottom inset directly; for example, a bottom inset of 48 px
            // stores 48.
            activity.pageIndex = insets.bottom
            binding.backButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // The back button and the text view get the same top margin, so both move down
                // together by insets.top.
                topMargin = insets.top
            }
            binding.textView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = insets.top
            }
        }
        else -> throw IllegalStateException("kind $kind")
    }
}
