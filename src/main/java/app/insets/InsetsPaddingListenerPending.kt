package app.insets

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import app.ixlaria.FaqFragment
import app.collection.CollectionFragment
import app.comments3.CommentEditFragment
import app.comments3.CommentsFragment
import app.downloads.DownloadsFragment
import app.downloads.actions.SearchFragment
import app.drawer.DrawerCatalogFragment
import app.folders.BookmarksFragment2
import app.history.HistoryFragment
import app.lists.ListsFragment
import app.profile.SourcesFragment
import app.profile.UserProfileFragment
import app.reader.MediaFragment
import app.review.ui.ReviewEditorFragment
import app.ui.helpers.FiltersFragment

// Cases of InsetsPaddingListener that read what their screens' bindings lack or whose screens are in
// no file: branches 7 (MediaFragment, in: LayoutToolbarBindingB), 15 (CollectionFragment, in:
// CollectionBinding) and 27 (app.profile.UserProfileFragment, in: EditInformationBinding) read a
// layoutToolbar that those bindings have under no name (which of their views it is would be a guess),
// branch 11's DownloadsFragment (in) binds FilterBinding, which has no toolbar, and 13 (app.lists.ListsFragment)
// and 14 (app.drawer.DrawerCatalogFragment) exist in no file. No built code makes these branches.
// Branches 1, 2, 3, 5, 19 and 23 are back in the class. They go back when what they read comes in; this file stays out.
internal fun InsetsPaddingListener.invokePending(view: View, insets: Insets, extra: Any) {
		when (branch) {
			7 -> {
				val binding = (owner as MediaFragment).binding!!
				val statusBarInsets = insets
				binding.layoutToolbar.updatePadding(top = statusBarInsets.top)
			}
			11 -> {
				val binding = (owner as DownloadsFragment).binding!!

				val statusBarInsets = insets
				binding.toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
					topMargin = statusBarInsets.top
				}
			}
			13 -> {
				val binding = (owner as ListsFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
					topMargin = statusBarInsets.top
				}
			}
			14 -> {
				val binding = (owner as DrawerCatalogFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			15 -> {
				val binding = (owner as CollectionFragment).binding!!
				val statusBarInsets = insets
				binding.layoutToolbar.updatePadding(top = statusBarInsets.top)
			}
			27 -> {
				val binding = (owner as UserProfileFragment).binding!!
				val statusBarInsets = insets
				binding.layoutToolbar.updatePadding(top = statusBarInsets.top)
			}
		}
	}
