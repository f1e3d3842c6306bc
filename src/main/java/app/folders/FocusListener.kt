package app.folders

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.comments3.CommentEditFragment
import app.downloads.actions.SearchFragment
import app.downloads2.DownloadsFragment
import app.favorites.ui.FavouritesFragment
import app.listing.UserListFragment
import app.people.SearchableListFragment
import app.search.QueryInputFragment
import collections.ui.CollectionsTabsFragment
import compat.SystemServiceHelper
import ui.search.CatalogFragment

/**
 * Focus change handlers shared by several screens, selected by [kind]: most of them show the
 * keyboard for the focused view, one hides it once none of the given edit texts has focus.
 */
class FocusListener<T : Any>(val kind: Int, val target: T) : View.OnFocusChangeListener {

	/**
	 * Each branch casts target to the type its kind expects, so a kind paired with the wrong
	 * target throws ClassCastException on the first focus change.
	 */
	override fun onFocusChange(v: View, hasFocus: Boolean) {
		when (kind) {
			0 -> {
				target as BookmarksFragment2
				// Only gaining focus acts here. Losing focus leaves the keyboard as it is, and
				// findFocus() may return a child of v rather than v itself.
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.G1(), v.findFocus())
				}
			}
			1 -> {
				target as CollectionsTabsFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.G1(), v.findFocus())
				}
			}
			2 -> {
				target as SearchableListFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.G1(), v.findFocus())
				}
			}
			3 -> {
				target as FavouritesFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.G1(), v.findFocus())
				}
			}
			4 -> {
				target as CatalogFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.G1(), v.findFocus())
				}
			}
			5 -> {
				target as SearchFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.G1(), v.findFocus())
				}
			}
			6 -> {
				target as UserListFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.G1(), v.findFocus())
				}
			}
			7 -> {
				target as CommentEditFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.G1(), v.findFocus())
				}
			}
			8 -> {
				target as DownloadsFragment
				if (hasFocus) {
					com.bumptech.glide.g_2.I0(target.G1(), v.findFocus())
				}
			}
			9 -> {
				target as Array<EditText>
				// Moving focus between the given edit texts must keep the keyboard open. It is
				// hidden only when none of them has focus, and always when the array is empty.
				for (t in target) {
					if (t.hasFocus()) return
				}
				// If the input method service is unavailable, nothing happens.
				SystemServiceHelper.getSystemService(v.context, InputMethodManager::class.java)
					?.hideSoftInputFromWindow(v.windowToken, 0)
			}
			10 -> {
				target as com.google.android.material.textfield.c_2
				target.t(target.u())
			}
			11 -> {
				target as com.google.android.material.textfield.h
				target.l = hasFocus
				target.q()
				if (!hasFocus) {
					target.t(false)
					target.m = false
				}
			}
			else -> {
				target as QueryInputFragment
				// Unlike the other branches, this one also requires target.i1() to be true before
				// the keyboard is shown.
				if (hasFocus && target.i1()) {
					com.bumptech.glide.g_2.I0(target.G1(), v.findFocus())
				}
			}
		}
	}
}
