/*
 * Runs one of several deferred UI actions, chosen by an integer kind, on a target object. Each
 * branch casts target to the one type it expects and works on it, so the pair (kind, target) must
 * match. Most branches reset a fragment's span-index cache. Those branches first check that the
 * fragment still has a binding. Any kind with no branch in this when falls through without effect.
 */
package app.activity

import app.ui.helpers.FilterSpanSizeLookup
import app.ui.helpers.FilterResultsFragment
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.downloads.TabFragment
import app.people.SearchableListFragment
import app.text.links.HeaderSpanSizeLookup
import ui.search.CatalogFragment
import app.ui.review.ReviewsFragment
import app.bookmarks.folder.BookmarkFoldersFragment
import app.bookmarks.folder.FolderPickerDialog
import ru.zenvavo.client.model.media.Folder
import cydeno.ViewDrawExecutor
import ru.zenvavo.ui.reader.ReaderActivity

/**
 * A target of the wrong type for its kind fails with a ClassCastException when run.
 */
class UiActionRunnable(val kind: Int, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val r = target as PermissionRequester
                // Opens this app's page in system settings in a new, cleared task. The requester's
                // activity must be non-null, or the !! throws.
                r.activity!!.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).setData(Uri.fromParts("package", r.activity.packageName, null)))
            }

            1 -> {
                // The cast is unchecked, so any function value is accepted here.
                val f = target as () -> Unit
                f.invoke()
            }
            // The delete-folder dialog's loading has ended: its sheet lists the host's folders anew and it closes.
            3 -> {
                val d = target as FolderPickerDialog
                // A null browser skips the refresh, but the dialog is still dismissed. A null host
                // or folder list leaves folders null; otherwise it holds a new ArrayList copy of
                // the host's folders.
                d.browser?.also { browser ->
                    browser.folders = browser.getFolderHost()?.getFolders()?.let { selected -> ArrayList<Folder>().apply { addAll(selected) } }
                    if (browser.isEditing) browser.showList()
                    browser.submitFolders()
                }
                d.dismiss()
            }
            // Kinds 2, 5, 8, 11-13, 15-25, 28 and the ConstraintTrackingWorker kinds above 28 are in UiActionRunnablePending.kt.
            // Posted by the reader's onCreate: the bars hide (animated, the bottom bar with the app bar) and the ui state is set.
            14 -> {
                val activity = target as ReaderActivity
                activity.updateBars(false, false, true)
                activity.viewModel.updateUiState()
            }
            26 -> {
                val f = target as ReviewsFragment
                // Without a binding there is no list to reset, so the action is dropped rather
                // than acting on a destroyed view.
                if (!f.hasBinding()) return
                (f.decorationLazy.value as HeaderSpanSizeLookup).resetSpanIndexCache()
            }
            6 -> {
                val f = target as FilterResultsFragment
                (f.decorationLazy as FilterSpanSizeLookup?)?.resetSpanIndexCache()
            }
            9 -> {
                val f = target as CatalogFragment
                // A list whose view is gone has no lookup left to reset.
                if (!f.hasBinding()) return
                f.decorationProvider.resetSpanIndexCache()
            }

            10 -> {
                val f = target as TabFragment
                if (!f.hasBinding()) return
                // Same guard-then-reset pattern as the other list fragments, here on the tab's
                // item decoration.
                f.itemDecoration.resetSpanIndexCache()
            }

            7 -> {
                val f = target as SearchableListFragment<*>
                // Reading value on the lazy creates the controller if it does not exist yet. The
                // cast assumes it is a HeaderSpanSizeLookup.
                if (!f.hasBinding()) return
                (f.loadMoreController.value as HeaderSpanSizeLookup).resetSpanIndexCache()
            }

            4 -> {
                val f = target as BookmarkFoldersFragment
                // Saves the folder changes only when there are any, so an unchanged list triggers
                // no write.
                if (f.hasChanges) f.applyChanges()
            }
            27 -> {
                val v = target as ViewDrawExecutor
                // A null pending runnable does nothing. Clearing it afterwards keeps the same
                // runnable from running again on a later post.
                v.pendingRunnable?.run()
                v.pendingRunnable = null
            }
        }
    }
}

