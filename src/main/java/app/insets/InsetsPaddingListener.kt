/*
 * Pushes a fragment's toolbar, app bar or toolbar container below the top inset by setting its top
 * padding or top margin to insets.top, choosing the fragment type and target view from the fixed
 * branch number. The owner is cast to the fragment type that the branch expects and its binding is
 * read at call time, so each call sees the fragment's current view. Branches 16 and 19 also set
 * the root view's bottom margin from the third argument, and branch 23 also sets a minimum content
 * height.
 */
package app.insets

import app.favorites.ui.FavouritesFragment
import app.ui.helpers.FiltersFragment
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.updatePadding
import app.archive.ui.ArchiveOptionsFragment
import app.ban.BanListFragment
import app.folders.BookmarksFragment2
import app.folders.sync.ProfileFragment
import app.review.ui.ReviewEditorFragment
import app.profile.SettingsFragment
import ui.base.BaseFragment
import app.people.SearchableListFragment
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import app.comments3.CommentEditFragment
import app.comments3.CommentsFragment
import app.ixlaria.FaqFragment
import app.history.HistoryFragment
import app.downloads.actions.SearchFragment
import app.listing.UserListFragment
import app.profile.SourcesFragment
import app.ui.review.ReviewsFragment
import app.comment.CommentFragment
import collections.ui.CollectionsTabsFragment

/**
 * Moves the toolbar of the screen selected by [branch] below the top system bar.
 * The third argument is the initial padding for most screens and the keyboard height for branches 16 and 19.
 */
class InsetsPaddingListener(
	val branch: Int,
	val owner: BaseFragment<*>,
) : (View, Insets, Any) -> Unit {

	/**
	 * Each value is assigned, not added, so repeated calls with the same insets give the same
	 * layout. For example, a top inset of 48 gives a top padding of 48 on every call, not 96. The
	 * extra argument is read only in branches 16 and 19; every other branch ignores it.
	 */
	override fun invoke(view: View, insets: Insets, extra: Any) {
		// The branch must match the owner's concrete type, or the cast throws ClassCastException.
		// Where binding is followed by !!, the call throws NullPointerException if binding is
		// null.
		when (branch) {
			0 -> {
				// updatePadding changes only the top edge and keeps the view's left, right and
				// bottom padding.
				val binding = (owner as UserProfileFragment2).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			9 -> {
				val binding = (owner as FavouritesFragment).binding!!

				val statusBarInsets = insets
				// updateLayoutParams casts the toolbar's current layout params to
				// MarginLayoutParams, so the toolbar's parent must supply margin-capable params.
				// This branch moves the toolbar with a margin, where most branches use padding.
				binding.toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
					topMargin = statusBarInsets.top
				}
			}
			10 -> {
				val binding = (owner as app.catalog.CatalogFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			17 -> {
				val binding = (owner as CommentsFragment).binding!!
				val statusBarInsets = insets
				binding.layoutToolbar.updatePadding(top = statusBarInsets.top)
			}
			12 -> {
				val binding = (owner as SearchFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			18 -> {
				val binding = (owner as app.downloads2.DownloadsFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			20 -> {
				val binding = (owner as ArchiveOptionsFragment).binding!!
				val statusBarInsets = insets
				binding.layoutToolbar.updatePadding(top = statusBarInsets.top)
			}
			16 -> {
				// In this branch extra must be a boxed Int, or the cast throws ClassCastException.
				val keyboard = extra as Int
				val fragment = owner as CommentEditFragment
				val statusBarInsets = insets
				fragment.binding!!.toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
					topMargin = statusBarInsets.top
				}
				// The whole root is lifted by the keyboard value. A value of 0 removes the bottom
				// margin.
				fragment.binding!!.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
					bottomMargin = keyboard
				}
			}
			22 -> {
				val binding = (owner as FaqFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			25 -> {
				val binding = (owner as HistoryFragment).binding!!
				val statusBarInsets = insets
				binding.layoutToolbar.updatePadding(top = statusBarInsets.top)
			}
			24 -> {
				val binding = (owner as app.ui.search.SearchFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
					topMargin = statusBarInsets.top
				}
			}
			26 -> {
				// This binding is read without !!, unlike most branches.
				val binding = (owner as app.ui.MediaListFragment).binding
				val statusBarInsets = insets
				binding.toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
					topMargin = statusBarInsets.top
				}
			}
			4 -> {
				val binding = (owner as UserListFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
					topMargin = statusBarInsets.top
				}
			}
			5 -> {
				val binding = (owner as CollectionsTabsFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			3 -> {
				val binding = (owner as BookmarksFragment2).binding!!
				val statusBarInsets = insets
				// Here the padding goes on the app bar layout rather than on the toolbar.
				binding.appBarLayout.updatePadding(top = statusBarInsets.top)
			}
			19 -> {
				// As in branch 16, extra must be an Int here, and the root's bottom margin follows
				// it.
				val keyboard = extra as Int
				val fragment = owner as ReviewEditorFragment
				val statusBarInsets = insets
				fragment.binding!!.appBar.updatePadding(top = statusBarInsets.top)
				fragment.binding!!.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
					bottomMargin = keyboard
				}
			}
			1 -> {
				val binding = (owner as ProfileFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			// branches 7, 11, 13-15, 27: in InsetsPaddingListenerPending.kt until their screens compile
			21 -> {
				val binding = (owner as ReviewsFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			6 -> {
				// This binding is read without !!, unlike most branches.
				val binding = (owner as FiltersFragment).binding
				val statusBarInsets = insets
				binding.appBar.updatePadding(top = statusBarInsets.top)
			}
			2 -> {
				val binding = (owner as BanListFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			28 -> {
				val binding = (owner as SourcesFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
			8 -> {
				// The star projection lets this branch accept SearchableListFragment with any type
				// argument.
				val binding = (owner as SearchableListFragment<*>).binding
				val statusBarInsets = insets
				binding.toolbarContainer.updatePadding(top = statusBarInsets.top)
			}
			23 -> {
				val fragment = owner as CommentFragment
				val statusBarInsets = insets
				fragment.binding!!.toolbar.updatePadding(top = statusBarInsets.top)
				// The minimum height grows with the inset. For example, a top inset of 48 gives
				// u(270) + 48.
				val controlsHeight = 270
				fragment.binding!!.content.minimumHeight =
					android.support.v4.media.session.a_2.u(controlsHeight) + statusBarInsets.top
			}
			else -> {
				// Any branch number not matched above lands here, including the numbers named in
				// the comment before branch 21, so their owners must be SettingsFragment or the
				// cast throws.
				val binding = (owner as SettingsFragment).binding!!
				val statusBarInsets = insets
				binding.toolbar.updatePadding(top = statusBarInsets.top)
			}
		}
	}
}
