/*
 * Routes clicks from several unrelated screens through one listener: the integer kind picks a
 * branch, and that branch casts subject, owner and extra to the objects it needs. Callers must
 * pair each kind with matching objects, because a wrong pairing only fails as a cast exception
 * when the view is clicked. Most branches build a sheet or popup (folder picker, sort menu, review
 * type list, report reasons, comment actions) and pass the listener the same list or state the
 * rows were built from. The other branches act at once: flipping a source card, saving a folder
 * edit or storing a picked reason. The handler itself holds no mutable state, and any kind without
 * a branch throws IllegalStateException.
 */
package app.bookmarks.folder

import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow
import app.databinding.SheetReviewSettingsBinding as ReviewSettingsBinding
import app.model.Evaluation as ReviewEvaluation
import app.review.ui.ReviewSettingsSheet
import app.review.ui.ReviewTypeItemClickListener
import ru.zenvavo.R
import app.ui.binding.SettingsFormBinding
import app.ui.dispatch.CaseDispatcher
import app.profile.SourceCardView
import app.profile.SourcesFragment
import app.ui.binding.InputDialogBinding
import app.dialog2.AuthDialogFragment
import app.model.ExtensionInfo
import app.profile.ItemClickHandler
import app.ui.binding.ReasonBinding
import ru.zenvavo.client.model.media.Folder
import app.core2.SessionManager
import app.helpers.resolveColor
import app.ui.actions2.MenuLayout
import app.ui.binding.DetailPanelBinding
import app.collection.PopupContentAdder
import app.feed.delegates.ReaderMenuLambda
import app.comments3.CommentActions
import app.feed.items.ReviewItem
import delegates.DelegateViewHolder
import app.collections.ItemList
import ru.zenvavo.ui.widgets.controls.MenuItem
import app.ui.actions.ViewHolderLambda
import app.ui.actions2.ControlsSectionView
import app.ui.actions2.ItemType
import app.ui.binding.RulesItemBinding
import app.downloads.PopupMenuInitializer
import app.feed.delegates.SortOrder
import app.preferences.SortPreference

/**
 * The fields are untyped so one class can serve every kind. The kind fixes which concrete types
 * subject, owner and extra must be, and they are cast again on every click.
 */
class ClickHandler(
    val subject: Any?,
    val owner: Any?,
    val extra: Any?,
    val kind: Int
) : View.OnClickListener {

    /**
     * Kind 1, saving a folder edit: the folder becomes subject, the fragment becomes owner and the
     * name dialog's binding becomes extra, matching the casts in that branch.
     */
    constructor(fragment: BookmarkFoldersFragment, folder: Folder, dialogBinding: InputDialogBinding) :
        this(folder, fragment, dialogBinding, 1)

    /**
     * Builds kind 19, the report dialog's grouped reasons' pick, with the reasons as `subject` and
     * the dialog as `extra`.
     */
    constructor(reasons: List<ExtensionInfo>, kind: Int, fragment: AuthDialogFragment) :
        this(reasons, null, fragment, kind)

    /**
     * Nothing is reused from earlier clicks, apart from kind 11's stored popup. Each branch
     * recasts its fields and rebuilds its popup or sheet, so it reads the views and preferences as
     * they are at click time.
     */
    override fun onClick(view: View) {
        when (kind) {
            8 -> {
                val sourceCardView = subject as SourceCardView
                val fragment = owner as SourcesFragment
                val sources = extra as List<*>
                // The card's hidden flag is flipped from its current value. The fragment then
                // refreshes its buttons with the size of the source list this handler was built
                // with.
                val newHiddenState = !sourceCardView.hidden
                sourceCardView.updateHidden(newHiddenState, false)
                fragment.updateSourceButtons(sources.size)
            }
            0 -> {
                val folder = subject as Folder
                val dialog = owner as FolderPickerDialog
                val content = extra as SettingsFormBinding
                // Built from the form binding and the dialog, then set as the sheet's
                // viewModelFactory before show is called.
                val onSelected = CaseDispatcher(content, 1, dialog)
                val bundle = Bundle()
                // The folder id is passed under the "folderId" key, the folder the sheet hides.
                bundle.putInt("folderId", folder.id)
                val sheet = FolderPickerFragment()
                sheet.arguments = bundle
                sheet.viewModelFactory = onSelected
                sheet.show(dialog.parentFragmentManager, "FoldersBottomSheet")
            }
            1 -> {
                val fragment = owner as BookmarkFoldersFragment
                val folder = subject as Folder
                val dialogBinding = extra as InputDialogBinding
                // If the fragment has no folder host, the click is dropped without saving and
                // without any message.
                val viewModelLambda = fragment.getFolderHost() ?: return
                // The name text and both options' checked states are read at click time. The
                // fragment's editIndex and saveLoading are passed through unchanged.
                viewModelLambda.updateFolder(
                    folder.id,
                    dialogBinding.editName.text.toString(),
                    dialogBinding.optionA.isChecked,
                    dialogBinding.optionB.isChecked,
                    fragment.editIndex,
                    fragment.saveLoading,
                    FolderActionLambda(fragment, 1)
                )
            }
            2 -> {
                val viewHolder = subject as DelegateViewHolder
                val interface1 = owner as SortPreference
                val adapter = extra as CommentActions
                val values = SortOrder.values()
                // Entries follow SortOrder.values() order, so an entry's position equals the enum
                // ordinal; for example, the second entry is SortOrder.values()[1].
                val menuItems = ArrayList<MenuItem>(values.size)
                values.forEach { sort ->
                    menuItems.add(MenuItem(viewHolder.getString(sort.labelRes)))
                }
                val controlsSectionView = ControlsSectionView(viewHolder.context)
                val currentSortType = interface1.get()
                // indexOf yields -1 if the stored sort is not one of the values.
                controlsSectionView.currentItem = SortOrder.values().indexOf(currentSortType)
                controlsSectionView.items = menuItems
                controlsSectionView.headerEnabled = false
                controlsSectionView.defaultItemType = ItemType.ITEM
                controlsSectionView.textSize = 14f
                controlsSectionView.itemHeight = a_2.u(36)
                // Called last, once the items, the current index and the styling are all set.
                controlsSectionView.populateItems()

                // For this kind the holder's binding must be a RulesItemBinding; its sort button
                // anchors the popup.
                val btn = (viewHolder.binding as RulesItemBinding).buttonSort
                // The last argument is the default-argument mask of the popup helper.
                com.bumptech.glide.f.R(
                    btn,
                    a_2.u(160),
                    0,
                    0,
                    PopupMenuInitializer(controlsSectionView, 1),
                    ViewHolderLambda(controlsSectionView, viewHolder, interface1, adapter, 3),
                    null,
                    78
                )
            }
            6 -> {
                val evaluationListener = subject as ReviewSettingsSheet
                val evaluations = owner as ArrayList<ReviewEvaluation>
                val settingsBinding = extra as ReviewSettingsBinding
                val listPopupWindow = ListPopupWindow(
                    evaluationListener.requireContext(), null, R.attr.listPopupWindowStyle, 0
                )
                // The titles keep the order of evaluations, and the click listener receives that
                // same list, so a row's position indexes the matching evaluation.
                val pickerAdapter = ArrayAdapter(
                    evaluationListener.requireContext(),
                    R.layout.spinner_dropdown_item,
                    evaluations.map { evaluationListener.getString(it.titleRes) }.toTypedArray()
                )
                listPopupWindow.setAdapter(pickerAdapter)
                listPopupWindow.anchorView = settingsBinding.ratingLayout
                listPopupWindow.setOnItemClickListener(
                    ReviewTypeItemClickListener(
                        evaluations, listPopupWindow, settingsBinding, evaluationListener
                    )
                )
                // Unlike kind 11, the popup is not stored anywhere, so every click builds and
                // shows a new one.
                listPopupWindow.show()
            }
            11 -> {
                val sortSettingsView = subject as AuthDialogFragment
                val filterItems = owner as List<ExtensionInfo>
                val checkBoxesView = extra as ReasonBinding
                // The dialog's popupHelper makes this button a toggle. If a popup is stored, the
                // click dismisses it and clears the field. Otherwise a new popup is built, stored
                // and shown, so the next click closes it.
                if (sortSettingsView.popupHelper != null) {
                    sortSettingsView.popupHelper!!.dismiss()
                    sortSettingsView.popupHelper = null
                } else {
                    sortSettingsView.popupHelper = ListPopupWindow(
                        sortSettingsView.requireContext(), null, R.attr.listPopupWindowStyle, 0
                    )
                    // The labels keep the order of filterItems, which ItemClickHandler also
                    // receives, so a row position picks the matching item.
                    val filterAdapter = ArrayAdapter(
                        sortSettingsView.requireContext(),
                        R.layout.spinner_dropdown_item,
                        filterItems.map { it.label }.toTypedArray()
                    )
                    sortSettingsView.popupHelper?.setAdapter(filterAdapter)
                    sortSettingsView.popupHelper?.anchorView = checkBoxesView.layoutFormReason
                    sortSettingsView.popupHelper?.setOnItemClickListener(
                        ItemClickHandler(1, checkBoxesView, filterItems, sortSettingsView)
                    )
                    sortSettingsView.popupHelper?.show()
                }
            }
            3 -> {
                val vh = subject as DelegateViewHolder
                val sm = owner as SessionManager
                val comm = extra as CommentActions
                val currentUser = sm.authUser
                // isSelf is true only when a user is signed in and that user's id matches the
                // comment author's id; with no user, every comment gets the other menu. The
                // holder's item must be a ReviewItem.
                val isSelf = currentUser != null && (vh.item as ReviewItem).comment.author.id == currentUser.id

                val items = ItemList()
                val context = vh.context
                val deleteItem: MenuItem

                // For the author the menu reads edit, delete, share (positions 0, 1, 2). For
                // anyone else it reads complain, share (positions 0, 1).
                if (isSelf) {
                    items.add(
                        MenuItem(
                            vh.getString(R.string.edit),
                            R.drawable.ic_edit
                        )
                    )
                    // Only the delete entry is tinted, using the theme's colorPrimary.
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
                items.add(deleteItem)

                items.add(
                    MenuItem(
                        vh.getString(R.string.share),
                        R.drawable.ic_share
                    )
                )

                val itemTypes = items.toList()
                val controlsSectionView = MenuLayout(context)
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                controlsSectionView.layoutParams = layoutParams
                controlsSectionView.items = itemTypes
                controlsSectionView.textSize = 14f
                controlsSectionView.itemHeight = a_2.u(35)
                controlsSectionView.itemHorizontalPadding = a_2.u(14)
                controlsSectionView.iconSize = a_2.u(15)
                controlsSectionView.setBackgroundResource(R.drawable.bg_menu)
                controlsSectionView.setPadding(0, a_2.u(6), 0, a_2.u(6))
                // Called after the items and all sizing, background and padding are set.
                controlsSectionView.populate()

                // The popup is anchored to the DetailPanelBinding dropdown with Gravity.START.
                // ReaderMenuLambda receives isSelf along with the menu, because row positions
                // differ between the two layouts.
                val btn = (vh.binding as DetailPanelBinding).buttonDropdown
                com.bumptech.glide.f.R(
                    btn,
                    0,
                    0,
                    Gravity.START,
                    PopupContentAdder(controlsSectionView, 1),
                    ReaderMenuLambda(controlsSectionView, isSelf, comm, vh),
                    null,
                    71
                )
            }
            19 -> {
                // Only this kind reads the clicked view. Its tag must be an Int within the bounds
                // of reasons, otherwise the cast or the lookup throws.
                val reasons = subject as List<ExtensionInfo>
                val fragment = extra as AuthDialogFragment
                // The picked radio's tag is its reason's position, as the selector numbers them.
                val reason = reasons[view.tag as Int]
                // The reason is stored on the dialog before showReason displays it.
                fragment.selectedReason = reason
                fragment.showReason(reason)
            }
            // kinds 4, 5, 7, 9, 10, 12 and the else (an editor callback): in ClickHandlerPending.kt until what they use compiles
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
