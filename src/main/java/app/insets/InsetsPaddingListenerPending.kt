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

// Cases of InsetsPaddingListener that wait for the screens they cast owner to (ProfileFragment and
// the others imported above) to compile, or read what those screens' bindings lack: branch 3's
// BookmarksFragment2 (in) binds AppBarBinding2, whose app bar is appBarLayout, not appbar, and branch
// 11's DownloadsFragment (in) binds FilterBinding, which has no toolbar. Branches 2 (BanListFragment), 5 (CollectionsTabsFragment) and 23 (CommentFragment) are
// back in the class. They go back when their callers come in; this file stays out.
internal fun InsetsPaddingListener.invokePending(view: View, insets: Insets, extra: Any) {
		when (branch) {
			1 -> {
				val binding = (owner as ProfileFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			3 -> {
				val binding = (owner as BookmarksFragment2).binding!!
				val statusBarInsets = insets
				binding.appbar.updatePadding(top = statusBarInsets.top)
			}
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
			19 -> {
				val keyboard = extra as Int
				val fragment = owner as ReviewEditorFragment
				val statusBarInsets = insets
				fragment.binding!!.appbar.updatePadding(top = statusBarInsets.top)
				fragment.binding!!.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
					bottomMargin = keyboard
				}
			}
			27 -> {
				val binding = (owner as UserProfileFragment).binding!!
				val statusBarInsets = insets
				binding.layoutToolbar.updatePadding(top = statusBarInsets.top)
			}
		}
	}
