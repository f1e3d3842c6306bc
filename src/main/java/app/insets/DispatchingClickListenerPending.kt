/*
 * Runs the click cases of DispatchingClickListener that are kept apart from its onClick, chosen by
 * kind, each casting receiver and argument to the pair of types that kind works with. The branches
 * open team and review-creation routes through the router, request a catalog media preview, handle
 * a search toolbar's back press, and send an edited comment as a JSON document. Others put a
 * review's character and word counts into a label, toggle the profile's popup menu, resume storage
 * work, show the theme picker and save notification settings. A kind with no branch throws
 * IllegalArgumentException naming the kind.
 */
package app.insets

import androidx.core.view.allViews
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow
import app.ban.DispatchLambda
import app.bookmarks.folder.BookmarkFoldersFragment
import app.bookmarks.folder.ClickHandler
import app.bookmarks.folder.ColorPickerDialog
import app.bookmarks.folder.DialogClickListener
import app.bookmarks.folder.FolderActionListener
import app.bookmarks.folder.FolderItem
import app.bookmarks.folder.FolderPickerDialog
import app.bookmarks.folder.FolderPickerFragment
import app.catalog.CatalogFragmentBase
import app.catalog.state.MediaHeaderState
import app.comments.PermissionUtils
import app.comments3.CommentEditFragment
import app.comments3.SendCommentContinuation
import app.core2.VersionData
import app.coroutines.launchIn
import app.coroutines.launchWithLoadingState
import app.downloads.actions.SearchFragment
import app.media.util.MediaUtils
import app.navigation.FragmentExtensions
import app.notifications.NotificationSettings
import app.notifications.NotificationSettingsFragment
import app.notifications.SaveSettingsCoroutine
import app.profile.ItemClickHandler
import app.profile.StorageFragment
import app.profile.StorageResumeCoroutine
import app.profile.UserProfileFragment
import app.requests.ReviewRequest
import app.review.ui.EditableRow
import app.review.ui.ReviewEditorFragment
import app.review.ui.ReviewFormFragment
import app.screens.CommentFormRequest
import app.tasks3.DispatchRunnable
import app.text.AppBarUtils
import app.theme.ThemeSelectListener
import app.ui.actions.BindingAction
import app.ui.binding.AppBarBindingC
import app.ui.binding.FolderPickerBinding
import app.ui.binding.InputDialogBinding
import app.ui.binding.LayoutToolbarBindingD
import app.ui.binding.ReaderBinding
import app.ui.binding.ReviewFormBinding
import app.ui.binding.RootToolbarBinding
import app.ui.binding.SettingsFormBinding
import app.ui.binding.ThemePickerBinding
import app.ui.binding.ToolbarBindingE
import app.ui.dispatch.CaseDispatcher
import app.ui.helpers.BackgroundTask
import app.ui.review.ReviewType
import app.ui.review.ReviewsFragment
import app.ui2.CheckableOverlayView
import app.ui2.GenreFilter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import kotlin.jvm.internal.Ref
import np.NPFog
import org.json.JSONArray
import org.json.JSONObject
import reviews.adapter.ReviewHolder
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.main.update.UpdatingActivity
import ru.zenvavo.ui.widgets.ButtonToggleGroup
import ru.zenvavo.ui.widgets.color.ColorPickerView
import ru.zenvavo.ui.widgets.controls.MenuItem

// Moved out of DispatchingClickListener.kt: kinds 0, 7, 12, 14, 16, 18, 20, 21, 23 and 25, whose screens, bindings,
// dialogs or members are not in the build (kind 1, BookmarksFragment2's back button, 4, the delete-folder
// dialog, 5, FolderPickerFragment's create, 6, its folder row, 24, the ignore list's, 10, the favourites' search, 28, the
// notifications' page picker, 19, the reviews list's row, 8, a user's collections' back button, 2, the folders sheet's
// edit form, and 3, its colour picker's confirm, are back).
// Each goes back into DispatchingClickListener.onClick when what it uses comes in; this file stays out
// of the build.
// Kind 0 (UserInformationSheet's team tile; the sheet, in, opens the team page itself and nothing creates kind 0)
// reads FragmentExtensions, CommentFormRequest and the sheet's H1 and M1, which exist in no file.
// Kind 12 (the friends screen's back button) reads app.ui.binding.ToolbarBindingE, which exists
// nowhere; the friends screen (app.downloads.actions.SearchFragment) handles back on its own toolbar.
internal fun DispatchingClickListener.onClickPending(v: View?) {
        // receiver and argument are cast without checks for each kind, so a listener built with a
        // mismatched pair throws ClassCastException on click.
        when (kind) {
            0 -> {
                val fragment = receiver as UserInformationSheet
                val team = argument as Team
                val router = FragmentExtensions.router(fragment.H1())
                // The route key is "team_" followed by the team id; for example, id 42 gives
                // "team_42". The team goes to CaseDispatcher with case 18.
                val key = "team_" + team.id
                router.e(CommentFormRequest(key, CaseDispatcher(team, 18, null), false))
                fragment.M1()
            }
            7 -> {
                // The holder's item must be a MediaHeaderState. When its content item has no
                // folder, requestPreview gets a null folder id.
                val callback = receiver as CatalogFragmentBase
                val holder = argument as AdapterDelegateViewBindingViewHolder<*, *>
                val mediaContent = (holder.item as MediaHeaderState).contentItem
                val folder: Folder? = (holder.item as MediaHeaderState).contentItem.folder
                callback.requestPreview(mediaContent, folder?.id)
            }
            12 -> {
                val binding = receiver as ToolbarBindingE
                val fragment = argument as SearchFragment
                val cardView = binding.cardViewSearch
                // While the search card is visible, back only turns search mode off; otherwise the
                // fragment navigates up.
                if (cardView.visibility == View.VISIBLE) {
                    fragment.toggleSearchMode(false)
                } else {
                    fragment.navigateUp()
                }
            }
            14 -> {
                val fragment = receiver as CommentEditFragment
                val binding = argument as RootToolbarBinding
                val viewModel = fragment.getViewModel()
                val editable = binding.editor.text
                // The editor's whole text, from 0 to its length, is converted into the content
                // array. It is then wrapped as an object with type "doc", and that document is
                // sent on Dispatchers.Default with a loading state.
                val content = JSONArray()
                SpannedTextConverter.appendContent(content, editable, editable.length)
                val json = JSONObject().put("type", "doc").put("content", content)
                viewModel.launchWithLoadingState(kotlinx.coroutines.Dispatchers.Default, SendCommentContinuation(viewModel, json, null))
            }
            16 -> {
                val fragment = receiver as ReviewEditorFragment
                val binding = argument as AppBarBindingC
                val activity = fragment.E1()
                val counts = binding.editor
                // The editor's character count and word count are joined by
                // AppBarUtils.formatCounts into one label, which is then put into textViewLength.
                com.bumptech.glide.f.p(activity, AppBarUtils.formatCounts(counts.countCharacters(), counts.countWords(), "\u0421\u0438\u043c\u0432\u043e\u043b\u043e\u0432 ", " / \u0421\u043b\u043e\u0432 "), 0f, null, null, 126)
                    .into(binding.textViewLength, 0, android.support.v4.media.session.a_2.u(16))
            }
            18 -> {
                val binding = receiver as ReviewFormBinding
                val fragment = argument as ReviewFormFragment
                // Only a check on that one button id picks FULL. Any other button, or none at all
                // (checkedRadioButtonId is -1), picks SHORT.
                val reviewType = if (binding.reviewTypeGroup.checkedRadioButtonId == 2131362682) ReviewType.FULL else ReviewType.SHORT
                val router = FragmentExtensions.router(fragment.H1())
                val media = fragment.media.value as Media
                // The route key is built from the media's timestamp and "create_review_", and the
                // route carries the media and the chosen review type in a BackgroundTask.
                val key = AppBarUtils.concat(media.timestamp, "create_review_")
                router.e(CommentFormRequest(key, BackgroundTask(media, reviewType, null, 7), false))
                fragment.M1()
            }
            20 -> {
                val fragment = receiver as UserProfileFragment
                val toolbarBinding = argument as LayoutToolbarBindingD
                val menuHelper = fragment.menuHelper
                // menuHelper makes the button a toggle. A shown popup is dismissed and the field
                // cleared. Otherwise a new ListPopupWindow is made with three string labels,
                // anchored on the tab layout and shown, and the next click closes it.
                if (menuHelper != null) {
                    menuHelper.dismiss()
                    fragment.menuHelper = null
                } else {
                    val labels = p6.j_2.Z(arrayOf(fragment.getString(2131952314), fragment.getString(2131951998), fragment.getString(2131952144)))
                    fragment.menuHelper = ListPopupWindow(fragment.G1(), null, 2130969434, 0)
                    val adapter = ArrayAdapter(fragment.G1(), 2131558591, labels.toTypedArray())
                    fragment.menuHelper?.setAdapter(adapter)
                    val popup = fragment.menuHelper
                    popup?.setAnchorView(toolbarBinding.tabLayout)
                    // ItemClickHandler gets the same labels list the adapter was built from, so a
                    // clicked position matches its label.
                    popup?.setOnItemClickListener(ItemClickHandler(0, toolbarBinding, fragment, labels))
                    popup?.show()
                }
            }
            21 -> {
                val currentDir = receiver as Ref.ObjectRef<*>
                val fragment = argument as StorageFragment
                // StorageResumeCoroutine starts only while currentDir holds a value; an empty ref
                // makes the click do nothing.
                if (currentDir.element != null) {
                    M6.C_2.s(o0.Q_2.g(fragment), null, 0, StorageResumeCoroutine(fragment, null), 3)
                }
            }
            23 -> {
                val activity = receiver as MainActivity
                val pickerBinding = argument as ThemePickerBinding
                // Light, dark and system theme entries
                val lightTitle = activity.getString(NPFog.d(2070200210))
                val light = MenuItem(lightTitle, 2131231129, null, null, 0, 0, null, null, null, false, 1020)
                val darkTitle = activity.getString(NPFog.d(2070200179))
                val dark = MenuItem(darkTitle, 2131231097, null, null, 0, 0, null, null, null, false, 1020)
                val systemTitle = activity.getString(NPFog.d(2070199788))
                val items = p6.j_2.Z(arrayOf(light, dark, MenuItem(systemTitle, 2131231036, null, null, 0, 0, null, null, null, false, 1020)))
                // The current theme setting, read as an Int, is passed as the picker's selected
                // position among the three items in the order light, dark and system.
                val current = (activity.getMainViewModel().themeSetting.getCurrent().getValue() as Number).toInt()
                com.bumptech.glide.d_2.g0(activity, 2131952549, items, current, 0f, 0, null, 0, ThemeSelectListener(activity, 2, pickerBinding), 248)
            }
            25 -> {
                val fragment = receiver as NotificationSettingsFragment
                val settings = argument as NotificationSettings
                val viewModel = fragment.getViewModel()
                val resource = fragment.getString(2131952406)
                // The save is launched on Dispatchers.Default only when settingsState.settings is
                // non-null. Otherwise the click does nothing, and the settings passed in are
                // dropped.
                if (viewModel.settingsState.settings != null)
                    viewModel.launchIn(kotlinx.coroutines.Dispatchers.Default, SaveSettingsCoroutine(viewModel, settings, resource, null), 2)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
}
