/*
 * Routes focus changes by an integer kind fixed at construction. Kinds 0 through 8 each cast the
 * target to a different fragment type and, only when focus is gained, pass that fragment's context
 * and the focused view to the same helper; losing focus does nothing for them. Kind 9 treats the
 * target as an array of edit texts and hides the soft keyboard only when none of them holds focus.
 * A target whose type does not match its kind fails with a ClassCastException on the first focus
 * change.
 */
package app.folders

import app.favorites.ui.FavouritesFragment
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.comments3.CommentEditFragment
import app.downloads.actions.SearchFragment
import app.downloads2.DownloadsFragment
import app.listing.UserListFragment
import app.people.SearchableListFragment
import ui.search.CatalogFragment
import collections.ui.CollectionsTabsFragment

/**
 * Focus change handlers shared by several screens, selected by [kind]: most of them show the
 * keyboard for the focused view, one hides it once none of the given edit texts has focus.
 */
class FocusListener<T : Any>(val kind: Int, val target: T) : View.OnFocusChangeListener {

	override fun onFocusChange(v: View, hasFocus: Boolean) {
		when (kind) {
			0 -> {
				target as BookmarksFragment2
				if (hasFocus) {
					// requireContext throws if the fragment is not attached, and findFocus returns
					// null when no view in v's subtree has focus.
					com.bumptech.glide.g_2.I0(target.requireContext(), v.findFocus())
				}
			}
			1 -> {
				target as CollectionsTabsFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.requireContext(), v.findFocus())
				}
			}
			2 -> {
				target as SearchableListFragment<*>
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.requireContext(), v.findFocus())
				}
			}
			3 -> {
				target as FavouritesFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.requireContext(), v.findFocus())
				}
			}
			4 -> {
				target as CatalogFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.requireContext(), v.findFocus())
				}
			}
			5 -> {
				target as SearchFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.requireContext(), v.findFocus())
				}
			}
			6 -> {
				target as UserListFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.requireContext(), v.findFocus())
				}
			}
			7 -> {
				target as CommentEditFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.requireContext(), v.findFocus())
				}
			}
			8 -> {
				target as DownloadsFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.requireContext(), v.findFocus())
				}
			}
			9 -> {
				target as Array<EditText>
				// This runs on every focus change, so when focus moves from v to another field in
				// the array, the keyboard stays open.
				for (t in target) {
					if (t.hasFocus()) return
				}
				// If the InputMethodManager service is unavailable, the safe call skips the hide.
				ContextCompat.getSystemService(v.context, InputMethodManager::class.java)
					?.hideSoftInputFromWindow(v.windowToken, 0)
			}
			// kinds 10, 11 and the else branch (QueryInputFragment): in FocusListenerPending.kt until their screens and types compile
			else -> throw IllegalArgumentException("kind $kind")
		}
	}
}
