/*
 * Serves clicks for many screens through one listener class. The type code picks a branch, and
 * target is cast to the object that branch expects, so a mismatched pair throws ClassCastException
 * when the click happens. Most branches dismiss a sheet or fragment; the others move a bookmark,
 * scroll a list to the top, open a preview or pass the click to a switch. Any type without its own
 * branch is cast to SourcesFragment and navigates back.
 */
package app.insets

import app.ui.helpers.FiltersFragment
import android.view.View
import app.bookmarks.folder.FolderActionListener
import app.bookmarks.folder.FolderPickerFragment
import app.fragment.PreviewRequestFactory
import app.ixlaria.VoteBottomSheetFragment
import app.navigation.router
import app.profile.ProfileEditFragment
import app.profile.StorageFragment
import app.reader.settings.ReaderSettingsFragment3
import app.review.ui.ReviewFormFragment
import app.ui.MediaListFragment
import app.ui.binding.ProfileEditBinding
import app.ui.binding.ToolbarBindingL
import app.extensions.scrollTop
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Media

class ClickDispatcher(
    val type: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            3 -> {
                val fragment = target as FolderPickerFragment
                // The listener, media and bookmark all come from the fragment's stored values. The
                // bookmark cast must be non-null while the media may be null, and the sheet is
                // dismissed only after moveBookmark returns.
                val listener = fragment.sessionState.value as FolderActionListener
                listener.moveBookmark(null, fragment.argumentLazy.value as Media?, fragment.bookmarkState.value as Bookmark)
                fragment.dismiss()
            }
            11 -> (target as app.download.delete.DeleteStorageSheet).dismiss()
            24 -> {
                val binding = target as ToolbarBindingL
                if (binding.buttonUp.visibility == View.VISIBLE) {
                    binding.recyclerView.scrollTop()
                }
            }
            25 -> {
                val fragment = target as MediaListFragment
                fragment.router().navigateTo(PreviewRequestFactory.create())
            }
            5 -> (target as FiltersFragment).onBackPressed()
            16 -> (target as VoteBottomSheetFragment).dismiss()
            9 -> (target as ReaderSettingsFragment3).dismiss()
            8 -> (target as app.reader.settings.ReaderSettingsFragment).dismiss()
            13 -> {
                val fragment = target as ReviewFormFragment
                fragment.dismiss()
            }
            28 -> (target as StorageFragment).dismiss()
            // types 0-2, 4, 6, 7, 10, 12, 14, 15, 17-23: in ClickDispatcherPending.kt until their screens compile
            26 -> (target as ProfileEditFragment).dismiss()
            // The click goes to the beta switch so the switch's own click handling runs.
            27 -> (target as ProfileEditBinding).betaSwitch.performClick()
            else -> (target as app.profile.SourcesFragment).navigateBack()
        }
    }
}
