/*
 * Routes clicks from many screens through one View.OnClickListener. The integer kind picks a
 * branch, and each branch casts receiver and argument to the types it expects. Most branches close
 * an open search card or go back, validate and submit forms, or edit bookmark folders. The
 * folder-edit branch (kind 2) attaches a new listener of this class with kind 4 to its cancel
 * button, and it seeds the fragment's editIndex and removeIndex, which the color-picker branch
 * (kind 3) later overwrites. Any kind without its own branch falls through to the toggle-group
 * handling in the last branch.
 */
package app.insets

import app.favorites.ui.FavouritesFragment
import app.ui.binding.SearchTabsBinding
import collections.ui.CollectionsTabsFragment
import androidx.core.view.allViews
import android.view.View
import app.comments.PermissionUtils
import app.core2.VersionData
import app.dialog2.AuthDialogFragment
import app.dialog2.SubmitComplaintCoroutine
import app.filter.ToastCreator
import app.media.util.MediaUtils
import app.folders.BookmarksFragment2
import app.ui.binding.AppBarBinding2
import app.ui.binding.AppBarBinding
import app.ignore.IgnoreListFragment
import app.ui.binding.ReasonBinding
import app.ui.binding.ReaderBinding
import app.ui.binding.FragmentBinding
import app.listing.UserListFragment
import app.people.SearchableListFragment
import ui.search.CatalogFragment
import app.tasks3.DispatchRunnable
import ru.zenvavo.ui.main.update.UpdatingActivity
import ru.zenvavo.ui.widgets.ButtonToggleGroup
import app.ui.binding.NotificationsBinding
import app.ui.actions2.PagePickerDialogFragment
import app.pages.PageQuery
import app.notifications2.NotificationsFragment2
import android.os.Bundle
import android.view.Window
import app.ban.DispatchLambda
import app.bookmarks.folder.FolderActionListener
import app.bookmarks.folder.FolderPickerFragment
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.Folder
import app.ui.binding.SettingsFormBinding
import app.bookmarks.folder.FolderPickerDialog
import app.bookmarks.folder.BookmarkFoldersFragment
import app.ui.actions.BindingAction
import app.ui.binding.FolderPickerBinding
import ru.zenvavo.client.model.Toast
import app.navigation.router
import app.requests.ReviewRequest
import app.ui.review.ReviewsFragment
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.review.ui.ReviewEditorFragment
import app.review.ui.EditableRow
import app.ui.binding.AppBarBindingC
import app.ui2.CheckableOverlayView
import app.ui2.GenreFilter
import reviews.adapter.ReviewHolder
import screen.ValueListener as CommentFormRequest
import android.content.res.ColorStateList
import app.bookmarks.folder.ClickHandler
import app.bookmarks.folder.ColorPickerDialog
import app.bookmarks.folder.DialogClickListener
import app.bookmarks.folder.FolderItem
import app.ui.binding.InputDialogBinding
import ru.zenvavo.ui.widgets.color.ColorPickerView

/**
 * Click listener shared by many screens; [kind] selects the action run on [receiver] and [argument].
 */
class DispatchingClickListener(
    val receiver: Any,
    val kind: Int,
    val argument: Any
) : View.OnClickListener {
    /**
     * The clicked view v is never read, and everything comes from the constructor fields. If a
     * branch's cast does not match the stored objects, it throws ClassCastException, so the code
     * that creates the listener must pair each kind with the right receiver and argument types.
     */
    override fun onClick(v: View?) {
        when (kind) {
            // This is the search back arrow: while the search card is showing, the click only
            // hides search; otherwise it acts as a normal back press. Kinds 8, 9, 10, 11, 13 and
            // 24 repeat this check on their own binding and fragment types.
            15 -> {
                val settingsBinding = receiver as app.ui.binding.ToolbarBindingH
                val fragment = argument as app.downloads2.DownloadsFragment
                val cardView = settingsBinding.cardViewSearch
                if (cardView.visibility == View.VISIBLE) {
                    fragment.setSearchVisible(false)
                } else {
                    fragment.onBackPressed()
                }
            }
            27 -> {
                val activity = receiver as UpdatingActivity
                val updatePackageWrapper = argument as VersionData
                // A non-null result means the update package for this VersionData is already on
                // disk, so the install activity can start right away.
                val downloadedApk = activity.getDownloadedApk(updatePackageWrapper)
                if (downloadedApk != null) {
                    // The intent is built from the activity, an authority made of the package name
                    // plus ".provider", and the downloaded file.
                    activity.startActivity(com.bumptech.glide.g_2.b0(activity, activity.getPackageName() + ".provider", downloadedApk))
                } else {
                    val request = activity.permissionRequest

                    // With no file yet, a permission request runs first; a DispatchRunnable of
                    // kind 17 holding the activity is passed to it as the follow-up.
                    PermissionUtils.requestPermission(activity, request, DispatchRunnable(17, activity))
                }
            }
            26 -> {
                val fragment = receiver as AuthDialogFragment
                val binding = argument as ReasonBinding
                // The checks run in order: first a reason must be selected, then an enabled reason
                // needs a non-empty comment. Each failure shows a notice toast and stops without
                // submitting.
                val reason = fragment.selectedReason
                if (reason == null) {
                    val activity = fragment.requireActivity()
                    val toast = ToastCreator.makeNotice("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043f\u0440\u0438\u0447\u0438\u043d\u0443 \u0436\u0430\u043b\u043e\u0431\u044b.")
                    MediaUtils.showToast(activity, toast, android.support.v4.media.session.a_2.s(12.0f), 10)
                } else {
                    if (reason.isEnabled) {
                        // This check reads the comment through the fragment's own binding, and the
                        // submission below reads it through the argument binding.
                        val text: CharSequence? = fragment.binding!!.comment.text
                        if (text == null || text.length == 0) {
                            val activity = fragment.requireActivity()
                            val toast = ToastCreator.makeNotice("\u041f\u043e\u043b\u0435 \u00ab\u041a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0439\u00bb \u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u043e \u0434\u043b\u044f \u0437\u0430\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u044f.")
                            MediaUtils.showToast(activity, toast, android.support.v4.media.session.a_2.s(12.0f), 10)
                            return
                        }
                    }
                    val viewModel = fragment.getViewModel()
                    val selectedReason = fragment.selectedReason!!
                    val comment = binding.comment.text
                    // Empty input is sent as null rather than an empty string: "" becomes null,
                    // and "spam" stays "spam".
                    val commentText = if (comment == null || comment.toString().length == 0) null else comment.toString()
                    // The complaint goes to the view model's coroutine on Dispatchers.Default with
                    // the reason id, the comment or null, and a trailing null.
                    viewModel.launchIn(kotlinx.coroutines.Dispatchers.Default, SubmitComplaintCoroutine(viewModel, selectedReason.id, commentText, null), 2)
                }
            }
            // Same search-or-back rule as kind 15, here for the collections tabs.
            8 -> {
                val binding = receiver as SearchTabsBinding
                val fragment = argument as CollectionsTabsFragment
                val cardView = binding.cardView
                if (cardView.visibility == View.VISIBLE) {
                    fragment.setSearchMode(false)
                } else {
                    fragment.onBackPressed()
                }
            }
            17 -> {
                val fragment = receiver as ReviewEditorFragment
                val editRow = argument as EditableRow
                (fragment.binding as AppBarBindingC).gridLayout.removeView(editRow)
                fragment.refreshEditorLayout()
                fragment.updateAddButtonVisibility()
            }
            22 -> {
                val sourceView = receiver as CheckableOverlayView
                val holder = argument as AdapterDelegateViewBindingViewHolder<*, *>
                // Flipping the state first means the selectedState read next is already the new
                // value: true means the genre was just checked.
                sourceView.setSelectedAnimated(!sourceView.selectedState, false)
                if (sourceView.selectedState) {
                    // The id list is created lazily on the first check, so a GenreFilter can start
                    // with items set to null.
                    if ((holder.item as GenreFilter).items == null) {
                        (holder.item as GenreFilter).items = ArrayList<Int>()
                    }
                    val items = (holder.item as GenreFilter).items
                    if (items != null) {
                        // The overlay's label holds the genre id as text, so "7" adds 7. A null
                        // label throws at the !! assertion, and a non-numeric one throws
                        // NumberFormatException.
                        val value = sourceView.label!!.toInt()
                        (items as? ArrayList<Int>)?.add(value)
                    }
                } else {
                    val items = (holder.item as GenreFilter).items
                    if (items != null) {
                        // Unchecking removes the first matching id by value, not by index, so
                        // label "7" removes the element 7. A list that is still null is left
                        // alone.
                        val value = sourceView.label!!.toInt()
                        (items as? ArrayList<Int>)?.remove(value)
                    }
                }
            }
            // Kinds 0, 7, 12, 14, 16, 18, 20, 21, 23 and 25 wait in DispatchingClickListenerPending.kt (its top says on what).
            2 -> {
                val fragment = receiver as BookmarkFoldersFragment
                // The clicked row's holder supplies the FolderItem, and its folder fills the edit
                // form.
                val item = (argument as AdapterDelegateViewBindingViewHolder<*, *>).item as FolderItem
                val folder = item.folder
                val binding = fragment.binding as InputDialogBinding

                // This swaps the list for the edit panel and fills the form from the folder's
                // fields.
                binding.layoutEdit.visibility = View.VISIBLE
                binding.layoutList.visibility = View.GONE
                binding.folderName.setText(folder.name)
                binding.switchUpdate.setChecked(folder.system, false)
                binding.switchDelete.setChecked(folder.expanded, false)
                // The button tint comes from folder.mediaCount and the text color from
                // folder.level. For example, an opaque red tint of 0xFFFF0000 gives a red button
                // background.
                val color = folder.mediaCount
                binding.buttonColor.backgroundTintList = ColorStateList.valueOf(color)
                val textColor = folder.level
                binding.buttonColor.setTextColor(textColor)
                binding.colorName.setText(fragment.getString(2131951721))

                val editBinding = fragment.binding as InputDialogBinding
                com.bumptech.glide.g_2.l0(fragment.requireContext(), editBinding.edit)
                // These two fields keep the form's current colors. Kind 3 replaces them when a
                // color is picked, so the save listener can read whichever pair is newest.
                fragment.editIndex = color
                fragment.removeIndex = textColor

                val listener1 = DialogClickListener(fragment, binding)
                binding.save.setOnClickListener(listener1)
                // Cancel gets a DispatchingClickListener of kind 4 with the folder as receiver and
                // the fragment as argument, which opens FolderPickerDialog for that folder.
                val listener2 = DispatchingClickListener(folder, 4, fragment)
                binding.cancel.setOnClickListener(listener2)
                val listener3 = ClickHandler(fragment, folder, binding)
                binding.buttonFolderAction.setOnClickListener(listener3)

                binding.linearLayoutSave.visibility = View.VISIBLE
                binding.imageViewBack.visibility = View.VISIBLE

                // Both the save state and the editing flag are set only after all the listeners
                // are attached.
                fragment.updateSaveState(true)
                fragment.isEditing = true
            }
            3 -> {
                val dialog = receiver as ColorPickerDialog
                val formBinding = argument as SettingsFormBinding

                // With no callbacks set, the chosen color is dropped and the dialog just closes.
                val callback = dialog.callbacks
                if (callback != null) {
                    val colorPicker = formBinding.colorPicker as ColorPickerView
                    val color: Int = colorPicker.getColor()
                    // The text color is derived from the picked color through contrastTextColor,
                    // so the button label stays readable on the new tint.
                    val contrastColor: Int = ColorPickerDialog.contrastTextColor(colorPicker.getColor())

                    // Here the callbacks object carries the same receiver and argument pair that
                    // kind 2 used, the folders fragment and its edit binding.
                    val fragment = callback.receiver as BookmarkFoldersFragment
                    val binding = callback.argument as InputDialogBinding
                    fragment.editIndex = color
                    fragment.removeIndex = contrastColor

                    binding.buttonColor.backgroundTintList = ColorStateList.valueOf(color)
                    // removeIndex was set just above to the contrast color, so the button text
                    // follows the new tint.
                    binding.buttonColor.setTextColor(fragment.removeIndex)
                }
                // The dialog is dismissed whether or not a callback was present.
                dialog.dismiss()
            }
            4 -> {
                val folder = receiver as Folder

                val fragment = argument as BookmarkFoldersFragment

                val args = Bundle().apply {
                    // The folder goes in the arguments bundle under the key "folder", and the
                    // fragment is passed directly as browser.
                    putParcelable("folder", folder)
                }
                val dialog = FolderPickerDialog().apply {
                    arguments = args
                    browser = fragment
                }
                // The dialog is shown on the parent fragment manager, tagged with its class's
                // simple name.
                dialog.show(fragment.parentFragmentManager, FolderPickerDialog::class.java.simpleName)

            }
            6 -> {
                val fragment = receiver as FolderPickerFragment
                val folder = argument as Folder
                // If viewModelFactory is set, picking a folder only updates the form title and the
                // dialog's selectedFolder; otherwise the bookmark is moved.
                val callback = fragment.viewModelFactory
                if (callback != null) {
                    val binding = callback.receiver as SettingsFormBinding
                    val pickerDialog = callback.argument as FolderPickerDialog
                    binding.titleText.setText(folder.name)
                    pickerDialog.selectedFolder = folder
                } else {
                    // With no FolderActionListener in sessionState, the move is skipped silently.
                    val listener = fragment.sessionState.value as FolderActionListener?
                    if (listener != null) {
                        // The media and the bookmark come from the fragment's lazy values and are
                        // cast to nullable types, so either one may be null.
                        listener.moveBookmark(folder, fragment.argumentLazy.value as Media?, fragment.bookmarkState.value as Bookmark?)
                    }
                }
                // The picker closes on every click, whichever path ran.
                fragment.dismiss()
            }
            5 -> {
                val pickerBinding = receiver as FolderPickerBinding
                val fragment = argument as FolderPickerFragment
                val nameEdit = pickerBinding.nameEdit
                val name: CharSequence? = nameEdit.getText()
                // A null or zero-length name skips folder creation and shows the "required field"
                // toast instead.
                if (name != null && name.length != 0) {
                    val listener = fragment.sessionState.value as FolderActionListener?
                    if (listener != null) {
                        val text = nameEdit.getText().toString()
                        // The success callback is a BindingAction of kind 6 holding the picker
                        // binding and the fragment, and the failure callback is a DispatchLambda
                        // of kind 3.
                        val callback = BindingAction(pickerBinding, 6, fragment)
                        val failure = DispatchLambda(3, fragment)
                        listener.createFolder(text, fragment.enabledState, callback, failure)
                    }
                } else {
                    // The toast is anchored to the dialog window's decor view. If the dialog, its
                    // window or its decor view is missing, the message is silently not shown.
                    val dialog = fragment.dialog
                    if (dialog != null) {
                        val window: Window? = dialog.getWindow()
                        if (window != null) {
                            val decor: View? = window.getDecorView()
                            if (decor != null) {
                                val toast = Toast(
                                    3,
                                    "\u041f\u043e\u043b\u0435 \u0418\u043c\u044f \u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u043e \u0434\u043b\u044f \u0437\u0430\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u044f."
                                )
                                val dpOffset = android.support.v4.media.session.a_2.s(12.0f)
                                MediaUtils.showToast(decor.context, toast, dpOffset, 10)
                            }
                        }
                    }
                }
            }
            28 -> {
                val fragment = receiver as NotificationsFragment2
                val binding = argument as NotificationsBinding
                // The page picker opens only when there is more than one page; with one page the
                // click does nothing.
                if ((fragment.viewModel.pageCount.value as Number).toInt() > 1) {
                    val viewModel = fragment.viewModel
                    val item = binding.pager.currentItem
                    val pageQuery = viewModel.tabs.get(item)
                    // The current page comes from the PageQuery of the visible tab. For example,
                    // with pageCount 3 and a refreshCount of 2 on that tab, the bundle holds
                    // currentPage 2 and totalPage 3.
                    val currentPage = (pageQuery as PageQuery).refreshCount
                    val totalPages = (fragment.viewModel.pageCount.value as Number).toInt()

                    val bundle = Bundle().apply {
                        putInt("currentPage", currentPage)
                        putInt("totalPage", totalPages)
                    }
                    val dialogFragment = PagePickerDialogFragment().apply {
                        // The notifications fragment is the picker's listener, so page choices are
                        // delivered back to it.
                        listener = fragment
                        arguments = bundle
                    }
                    dialogFragment.show(fragment.childFragmentManager, "PaginationBottomSheet")
                }
            }
            24 -> {
                val binding = receiver as AppBarBinding
                val fragment = argument as IgnoreListFragment
                // Ignore-list variant of the search-or-back rule.
                if (binding.cardViewSearch.visibility == View.VISIBLE) fragment.setSearchVisible(false)
                else fragment.onBackPressed()
            }
            1 -> {
                val binding = receiver as AppBarBinding2
                val fragment = argument as BookmarksFragment2
                // Here the non-search path calls navigateUp instead of onBackPressed.
                if (binding.cardViewSearch.visibility == View.VISIBLE) fragment.setSearchVisible(false)
                else fragment.navigateUp()
            }
            13 -> {
                // User-list variant of the search-or-back rule, closing search through
                // setSearchMode.
                val binding = receiver as FragmentBinding
                val fragment = argument as UserListFragment
                val cardView = binding.cardViewSearch
                if (cardView.visibility == View.VISIBLE) {
                    fragment.setSearchMode(false)
                } else {
                    fragment.onBackPressed()
                }
            }
            // Favourites variant, using the same binding type as kind 8.
            10 -> {
                val binding = receiver as SearchTabsBinding
                val fragment = argument as FavouritesFragment
                val cardView = binding.cardView
                if (cardView.visibility == View.VISIBLE) {
                    fragment.setSearchMode(false)
                } else {
                    fragment.onBackPressed()
                }
            }
            // Catalog variant, reading cardViewSearch from a ReaderBinding.
            11 -> {
                val settingsBinding = receiver as ReaderBinding
                val fragment = argument as CatalogFragment
                val cardView = settingsBinding.cardViewSearch
                if (cardView.visibility == View.VISIBLE) {
                    fragment.setSearchVisible(false)
                } else {
                    fragment.onBackPressed()
                }
            }
            // Generic list variant, also reading cardViewSearch from a ReaderBinding.
            9 -> {
                val binding = receiver as ReaderBinding
                val fragment = argument as SearchableListFragment<*>
                val cardView = binding.cardViewSearch
                if (cardView.visibility == View.VISIBLE) {
                    fragment.setSearchVisible(false)
                } else {
                    fragment.onBackPressed()
                }
            }
            19 -> {
                val fragment = receiver as ReviewsFragment
                // The review comes from the clicked row's ReviewHolder.
                val item = (argument as AdapterDelegateViewBindingViewHolder<*, *>).item as ReviewHolder
                val review = item.review
                val router = fragment.router()
                val id = review.id
                // The request key is "review_" plus the id, so review 42 gives "review_42".
                // ReviewRequest(id) and false are passed along with it.
                router.navigateTo(CommentFormRequest("review_" + id, ReviewRequest(id), false))
            }
            else -> {
                // The argument must be one of the group's child views. It is located by identity
                // in the group's allViews sequence.
                val group = receiver as ButtonToggleGroup
                // A disabled group ignores clicks completely, so neither the checked button nor
                // the listener changes.
                if (group.isEnabled) {
                    @Suppress("UNCHECKED_CAST")
                    val views = group.allViews.iterator()
                    // The first element of the sequence precedes the buttons, hence the shift by one
                    val position = views.asSequence().indexOf(argument) - 1
                    // Clicking the button that is already checked returns early, so the listener
                    // fires only when the position actually changes.
                    if (group.checkedButton == position) return
                    group.checkedButton = position
                    // The listener is optional and is called after checkedButton is updated, so it
                    // sees the new position.
                    group.checkedListener?.invoke(position)
                }
            }
        }
    }
}
