package app.ui.events

import android.content.res.Configuration
import android.graphics.Rect
import android.support.v4.media.session.a_2
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import app.favourite.FavouriteFragment
import app.media.MediaListFragment
import app.folders.sync.ProfileFragment
import app.folders.TaskRunnable
import app.comments4.TitleFragment
import app.main.ToolbarFragment
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.main.update.UpdatingActivity
import ru.zenvavo.ui.preview.image.ImageViewerActivity

// Cases of InsetsPaddingListener that wait for what they read, moved word for word: MainActivity has no
// DEFAULT_REQUEST_CODE (2), ProfileFragment is out (8), app.media's MediaListFragment is in, but its
// MediaListBinding has no layoutToolbar and it sets its own insets listener (12), FavouriteFragment (else) is in without a static getBinding and sets its
// own insets listener (nothing creates this kind), and TitleFragment's DetailsBinding has no toolbar or layoutPreview (10).
// Kinds 3 (CacheSettingsFragment), 4 (IgnoreListFragment), 5 (NotificationSettingsFragment) and 9 (NotificationsFragment2) are back in the class. They go back when what they use comes in. This
// file stays out of the build.
internal fun InsetsPaddingListener.invokePending(view: View, insets: Insets, _padding: Rect) = when (kind) {
        2 -> MainActivity.DEFAULT_REQUEST_CODE.run {
            val activity = owner as MainActivity
            // Left, right and bottom insets become root margins. The top inset goes only to
            // navigationView padding.
            activity.binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = insets.left
                marginEnd = insets.right
                bottomMargin = insets.bottom
            }
            activity.binding.navigationView.run {
                updatePadding(top = insets.top)
            }
        }
        8 -> (owner as ProfileFragment).run {
            ProfileFragment.getBinding(this).toolbar.updatePadding(
                top = insets.top
            )
            ProfileFragment.getBinding(this).constraintLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // Places the content below the padded toolbar. For example, minimumHeight 56 px
                // plus a top inset of 24 gives a margin of 80.
                topMargin = ProfileFragment.getBinding(this@run).toolbar.minimumHeight + insets.top
            }
        }
        // In landscape the top inset pads root and the toolbar gets 0. In portrait it is the
        // reverse, so the inset is applied once.
        10 -> (owner as TitleFragment).run {
            this.binding!!.root.updatePadding(
                top = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) insets.top else 0
            )
            this.binding!!.toolbar.updatePadding(
                top = if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) insets.top else 0
            )
            this.binding!!.layoutPreview.updatePadding(
                top = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) a_2.u(12) else insets.top + a_2.u(90)
            )
        }
        12 -> (owner as MediaListFragment).binding!!.layoutToolbar.run {
            updatePadding(top = insets.top)
        }
        else -> (owner as FavouriteFragment).run {
            FavouriteFragment.getBinding(this).toolbar.updatePadding(
                top = insets.top
            )
            // Same sum as kind 8, but applied as padding rather than margin.
            FavouriteFragment.getBinding(this).constraintLayout.updatePadding(
                top = FavouriteFragment.getBinding(this).toolbar.minimumHeight + insets.top
            )
        }
}
