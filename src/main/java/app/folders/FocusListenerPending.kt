package app.folders

import android.view.View
import app.comments3.CommentEditFragment
import app.downloads.actions.SearchFragment
import app.downloads2.DownloadsFragment
import app.people.SearchableListFragment
import app.search.QueryInputFragment

// Cases of FocusListener that wait for their screens and types (Material's text field internals of kinds 10 and 11, the short-named textfield.c_2 and h, and
// QueryInputFragment, in no file), moved out word for word; each goes back when its screen comes in;
// this file stays out of the build. Kinds 1, 3 and 9 are back in FocusListener.
internal fun <T : Any> FocusListener<T>.onFocusChangePending(v: View, hasFocus: Boolean) {
		when (kind) {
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
