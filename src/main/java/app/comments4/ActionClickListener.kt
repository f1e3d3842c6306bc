/*
 * Routes a click on the dialog by type: types 0 and 1 call M1, and any other type hands
 * ChapterRunnable type 1 to runWithPermission.
 */
package app.comments4

import android.view.View

class ActionClickListener(private val fragment: ChapterDownloadDialog, private val type: Int) : View.OnClickListener {
	override fun onClick(v: View?) {
		when (type) {
			0 -> fragment.M1()
			1 -> fragment.M1()
			else -> fragment.requireAppCompatActivity().runWithPermission(fragment.permissionObserver, ChapterRunnable(fragment, 1))
		}
	}
}
