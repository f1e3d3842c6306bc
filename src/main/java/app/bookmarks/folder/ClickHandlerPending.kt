/*
 * Adds the click dispatch for the cases of `ClickHandler` that live in this file, chosen by its
 * `kind`. Each case reads the three untyped slots `subject`, `owner` and `extra` as the types that
 * case expects, then acts. Kinds 4, 5 and 9 build a menu view and hand it, with the tapped button
 * and a lambda, to `com.bumptech.glide.f.R`. Kind 7 applies a chosen storage folder, kind 10 saves
 * notification settings, kind 12 selects a branch, and any other kind submits an editor dialog's
 * text.
 */
package app.bookmarks.folder

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.widget.ListPopupWindow
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import app.core2.AppPreferences
import app.core2.SessionManager
import app.coroutines.CoroutineLauncher
import app.ui.delegates2.BoundLambda
import app.review.ui.ReviewTypeItemClickListener
import app.review.ui.ReviewSettingsSheet
import app.profile.StorageFragment
import app.profile.SourceCardView
import app.profile.SourcesFragment
import app.profile.StorageCopyBlock
import app.profile.ItemClickHandler
import app.notifications.SaveNotificationSettings
import app.notifications.NotificationSettingsFragment
import app.notifications.NotificationSettings
import app.helpers.resolveColor
import app.dialog2.AuthDialogFragment
import app.ui.dispatch.CaseDispatcher
import app.ui.actions.ViewHolderLambda
import app.ui.actions2.ControlsSectionView
import app.ui.actions2.MenuLayout
import app.ui.actions2.ItemType
import app.ui.binding.ToolbarBinding
import app.ui.binding.InputDialogBinding
import app.ui.binding.SettingsFormBinding
import app.ui.binding.ReasonBinding
import app.ui.binding.DetailPanelBinding
import app.ui.binding.RulesItemBinding
import app.ui.binding.TopViewsBinding
import app.ui.binding.EditorBinding
import app.ui.binding.ReviewSettingsBinding
import app.ui.binding.SortBinding
import app.ui.review.ReviewEvaluation
import app.insets.SwitchLambda
import app.folders.TaskRunnable
import app.downloads.PopupMenuInitializer
import app.collection.PopupContentAdder
import app.feed.delegates.ReaderMenuLambda
import app.feed.delegates.SortOrder
import app.comments3.CommentActions
import app.comments.PermissionUtils
import app.compat.TaggedWrapper
import app.filter.Period
import app.ui.Callback
import app.reader.download.ChapterActionListener
import app.model.ExtensionInfo
import app.viewmodel.launchIn
import app.branches.BranchEntry
import app.reviews.ReviewItem
import app.discussion.DiscussionItem
import app.preferences.SortPreference
import delegates.DelegateViewHolder
import app.collections.ItemList
import app.lifecycle.LifecycleScopes
import app.lifecycle.BooleanRef
import java.io.File
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.ui.widgets.controls.MenuItem

// Cases of ClickHandler.onClick whose types or members are not in the build (MenuLayout members,
// kind 4's app.discussion.DiscussionItem, kind 5's SortBinding and ViewHolderLambda kind 7), moved
// word for word; each goes back when what it uses is in (kind 3, the comment row's dropdown, 2, the
// comments header's order popup, and 1, the folders sheet's edit save, are back); this file stays out.
internal fun ClickHandler.onClickPending(view: View) {
        // The same slot holds a different type in each case, so a handler must be built with the
        // objects its `kind` expects; otherwise the casts below throw `ClassCastException`.
        when (kind) {
            4 -> {
                val vh = subject as DelegateViewHolder
                val sm = owner as SessionManager
                val comm = extra as TaggedWrapper
                val currentUser = sm.authUser
                // `isSelf` is true only when a user is logged in and the row's comment author id
                // equals that user's id; a null `authUser` gives the menu for someone else's
                // comment.
                val isSelf = currentUser != null && (vh.getItem() as DiscussionItem).comment.user.id == currentUser.id

                // Item order for your own comment is edit, delete, share; for anyone else's
                // comment it is complain, share.
                val items = ItemList()
                val context = vh.context
                val deleteItem: MenuItem

                if (isSelf) {
                    items.add(
                        MenuItem(
                            vh.getString(R.string.edit),
                            R.drawable.ic_edit
                        )
                    )
                    // Only the delete entry gets a tint, taken from the theme's `colorPrimary`.
                    deleteItem = MenuItem(
                        vh.getString(R.string.delete),
                        R.drawable.ic_delete,
                        color = context.resolveColor(R.attr.colorPrimary)
                    )
                } else {
                    deleteItem = MenuItem(
                        vh.getString(R.string.complain),
                        R.drawable.ic_action_report
                    )
                }
                // `deleteItem` is set on both branches, so it is always added, just before share.
                items.add(deleteItem)

                items.add(
                    MenuItem(
                        vh.getString(R.string.share),
                        R.drawable.ic_share
                    )
                )

                // The menu view is given a list copy of the collected items, not the `ItemList`
                // itself.
                val itemTypes2 = items.toList()
                val controlsSectionView2 = MenuLayout(context)
                val layoutParams2 = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                controlsSectionView2.layoutParams = layoutParams2
                // All sizes and items are assigned before `populate()`, which comes last.
                controlsSectionView2.items = itemTypes2
                controlsSectionView2.textSize = 14f
                controlsSectionView2.itemHeight = a_2.u(35)
                controlsSectionView2.itemHorizontalPadding = a_2.u(14)
                controlsSectionView2.iconSize = a_2.u(15)
                controlsSectionView2.setBackgroundResource(R.drawable.bg_menu)
                controlsSectionView2.setPadding(0, a_2.u(6), 0, a_2.u(6))
                controlsSectionView2.populate()

                // The view holder's binding must be a `DetailPanelBinding`; the popup is anchored
                // on its dropdown button.
                val btn2 = (vh.binding as DetailPanelBinding).buttonDropdown
                // The lambda receives the same `isSelf` flag that chose the menu's items, along
                // with the comment wrapper and the view holder.
                com.bumptech.glide.f.R(
                    btn2,
                    0,
                    0,
                    0,
                    PopupContentAdder(controlsSectionView2, 2),
                    ReaderMenuLambda(controlsSectionView2, isSelf, comm, vh),
                    null,
                    79
                )
            }
            5 -> {
                val vh = subject as DelegateViewHolder
                val interface2 = owner as AppPreferences
                val tw = extra as TaggedWrapper
                // There is one item per `SortOrder` constant, in declaration order, so a menu
                // position equals the constant's ordinal.
                val sortValues2 = SortOrder.values()
                val items2 = ArrayList<MenuItem>(sortValues2.size)
                sortValues2.forEach { sort ->
                    items2.add(MenuItem(vh.getString(sort.labelRes)))
                }
                val controlsSectionView3 = ControlsSectionView(vh.context)
                val currentSortType2 = interface2.readerCommentsSortType.get()
                // The stored sort type is marked as current by its index; `indexOf` gives -1 when
                // the stored value matches no `SortOrder` constant.
                controlsSectionView3.currentItem = SortOrder.values().indexOf(currentSortType2)
                controlsSectionView3.items = items2
                controlsSectionView3.headerEnabled = false
                controlsSectionView3.defaultItemType = ItemType.ITEM
                controlsSectionView3.textSize = 14f
                controlsSectionView3.itemHeight = a_2.u(36)
                controlsSectionView3.populateItems()

                // This case needs a `SortBinding`. Its anchor offset and width argument of
                // `a_2.u(160)` differ from kind 4's zeros.
                val btn3 = (vh.binding as SortBinding).buttonSort
                com.bumptech.glide.f.R(
                    btn3,
                    a_2.u(160),
                    0,
                    0,
                    PopupMenuInitializer(controlsSectionView3, 2),
                    ViewHolderLambda(controlsSectionView3, vh, interface2, tw, 7),
                    null,
                    78
                )
            }
            7 -> {
                // `subject` boxes the current location path, `owner` is the picked file and may be
                // null, and `extra` is the storage screen.
                val currentLocationRef = subject as Ref.ObjectRef<String?>
                val selectedFile = owner as File?
                val storageFragment = extra as StorageFragment
                val newLocation = selectedFile?.absolutePath
                // Nothing happens when no file was picked or when its absolute path equals the
                // current one. For example, a current "/x/y" with "/x/y" picked does nothing.
                if (selectedFile != null && currentLocationRef.element != newLocation) {
                    val file = selectedFile
                    // A folder that is both readable and writable starts `StorageCopyBlock` in the
                    // fragment's lifecycle scope. Otherwise a permission is requested, and the
                    // `TaskRunnable` of kind 20 carries the file.
                    if (file.canWrite() && file.canRead()) {
                        CoroutineLauncher.launch(
                            LifecycleScopes.lifecycleScope(storageFragment), null, 0,
                            StorageCopyBlock(storageFragment, file, null), 3
                        )
                    } else {
                        PermissionUtils.requestPermission(
                            storageFragment.G1(),
                            storageFragment.permissionObserver,
                            TaskRunnable(storageFragment, 20, file),
                            4
                        )
                    }
                }
            }
            9 -> {
                // `subject`, `owner` and `extra` here are the preferences, the view holder and a
                // `Callback`, in a different order from kind 5.
                val interface3 = subject as AppPreferences
                val vm = owner as DelegateViewHolder
                val tw = extra as Callback
                val periodValues = Period.values()
                val items3 = ArrayList<MenuItem>(periodValues.size)
                periodValues.forEach { period ->
                    items3.add(MenuItem(period.label))
                }
                // The stored value is compared with each `Period.key`; `indexOfFirst` gives -1
                // when none matches.
                val elementAt = interface3.currentlyReading.get()
                val controlsSectionView4 = ControlsSectionView(vm.context)
                // Unlike the sort menu, this menu spans the full width of its parent.
                controlsSectionView4.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val currentItem2 = Period.values().indexOfFirst { it.key == elementAt }
                controlsSectionView4.currentItem = currentItem2
                controlsSectionView4.items = items3
                controlsSectionView4.headerEnabled = false
                controlsSectionView4.defaultItemType = ItemType.ITEM
                controlsSectionView4.textSize = 14f
                controlsSectionView4.itemHeight = a_2.u(36)
                controlsSectionView4.populateItems()

                // The holder's binding must be a `TopViewsBinding`; the popup hangs from its
                // filter button.
                val btn4 = (vm.binding as TopViewsBinding).buttonFilter
                com.bumptech.glide.f.R(
                    btn4,
                    a_2.u(160),
                    0,
                    0,
                    PopupMenuInitializer(controlsSectionView4, 5),
                    SwitchLambda(controlsSectionView4, vm, tw, 21),
                    null,
                    78
                )
            }
            10 -> {
                val notificationSettings = subject as ToolbarBinding
                val dialogContent = owner as NotificationSettings
                val fragment = extra as NotificationSettingsFragment
                // A switched-off toggle forces `frequency` to 0 before anything is saved, so both
                // the server save and `applySettings` see 0.
                if (!notificationSettings.toggle.isChecked) {
                    dialogContent.frequency = 0
                }
                val viewModelLambda = fragment.viewModel
                val notificationLabel = fragment.a1(R.string.notifications)
                // The save runs on `Dispatchers.Default` only when the view model's state has a
                // user.
                if (viewModelLambda.state.user != null) {
                    viewModelLambda.launchIn(
                        Dispatchers.Default,
                        block = SaveNotificationSettings(viewModelLambda, dialogContent, notificationLabel, null)
                    )
                }
                // The settings are applied on screen whether or not a save was started.
                fragment.applySettings(dialogContent)
            }

            12 -> {
                val vh = subject as DelegateViewHolder
                val actionListener = owner as ChapterActionListener
                val scrollState = extra as BooleanRef
                // A branch entry with a null branch makes the click do nothing.
                val branch = (vh.getItem() as BranchEntry).branch
                if (branch != null) {
                    // The selection callback gets the scroll flag and a `BoundLambda` of kind 27
                    // bound to the branch and the holder.
                    actionListener.onBranchSelected(branch, scrollState, BoundLambda(branch, 27, vh))
                }
            }
            else -> {
                // This branch is taken by every kind not listed above, so such a handler must
                // carry a text callback, an `EditorBinding` and a dialog reference.
                val updateFunction = subject as (String?) -> Unit
                val editorBinding = owner as EditorBinding
                val alertDialogRef = extra as Ref.ObjectRef<DialogInterface?>
                val editor = editorBinding.editor
                // The callback gets the editor's text as a string, or null when the editor has no
                // text.
                updateFunction(if (editor.text != null) editor.text?.toString() else null)
                // The dialog is dismissed after the callback runs, and only if the reference
                // already holds one; an empty reference leaves the text delivered without a
                // dismiss.
                val alertDialog = alertDialogRef.element
                if (alertDialog != null) {
                    alertDialog.dismiss()
                }
            }
        }
    }
