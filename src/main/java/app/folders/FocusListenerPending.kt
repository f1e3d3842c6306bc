package app.folders

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.comments3.CommentEditFragment
import app.downloads.actions.SearchFragment
import app.downloads2.DownloadsFragment
import app.people.SearchableListFragment
import app.search.QueryInputFragment
import collections.ui.CollectionsTabsFragment
import compat.SystemServiceHelper

// Cases of FocusListener that wait for their screens and types (CollectionsTabsFragment,
// compat.SystemServiceHelper, the text
// field internals of kinds 10 and 11, QueryInputFragment) to compile, moved out word for word; each
// goes back when its screen comes in; this file stays out of the build.
internal fun <T : Any> FocusListener<T>.onFocusChangePending(v: View, hasFocus: Boolean) {
		when (kind) {
			1 -> {
				target as CollectionsTabsFragment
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
