/*
 * Handles taps on a media screen's controls, with one listener per button whose kind picks the
 * action. Each branch reads state from owner's viewModel. It then navigates back, builds a sort
 * bottom sheet from three sections, moves startPage by one and reloads, opens a page picker that
 * reports picks back to owner as its listener, or forwards to onActionClick.
 */
package app.reader

import android.os.Bundle
import android.view.View
import app.filter.ContentType
import app.filter.SortOrder
import app.navigation.router
import app.ui.actions2.ControlsSectionFragment
import app.ui.actions2.PagePickerDialogFragment
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.controls.ControlsSection
import ru.zenvavo.ui.widgets.controls.MenuItem

/**
 * kind picks the action: 0 goes back, 1 opens the sort sheet, 2 and 3 step one page, 4 opens the
 * page picker, and any other value (the action row's type and filter buttons) calls onActionClick.
 */
class ControlsClickListener(
    val owner: MediaFragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = owner
        when (kind) {
            0 -> fragment.router().exit()
            1 -> {
                // Sort items follow SortOrder.values() order, so the third section's selected
                // position below is an index into that same order.
                val sortItems = SortOrder.values().mapTo(ArrayList()) {
                    MenuItem(
                        title = fragment.getString(it.titleRes)
                    )
                }

                val folderTabs = CommentSortField.values().mapTo(ArrayList()) {
                    MenuItem(title = it.title)
                }

                val mediaTabs = arrayListOf<MenuItem>(
                    MenuItem(title = fragment.getString(R.string.all))
                )

                mediaTabs.addAll(
                    ContentType.values().map { MenuItem(title = it.label) }
                )

                // The !! requires sortField to hold a value before the sheet opens, and a null
                // throws NullPointerException. A missing sortOrder falls back to DESCENDING
                // instead.
                val selectedFolderTab = fragment.viewModel.sortField.value!!
                val selectedSortOrder =
                    fragment.viewModel.sortOrder.value ?: SortOrder.DESCENDING
                // indexOf gives -1 when postType is null or not a ContentType, and that case
                // selects the "all" entry; otherwise a type at index 2 becomes position 3.
                val selectedTypeIndex = ContentType.values().indexOf(fragment.viewModel.postType.value)

                // Index 0 is the "all" entry, so content types are shifted by one
                val sections = arrayListOf(
                    ControlsSection(
                        title = null,
                        expanded = false,
                        items = mediaTabs,
                        titleRes = if (selectedTypeIndex == -1) 0 else selectedTypeIndex + 1,
                    ),
                    ControlsSection(
                        title = fragment.getString(R.string.menu_folder),
                        expanded = true,
                        items = folderTabs,
                        titleRes = CommentSortField.values().indexOf(selectedFolderTab),
                    ),
                    ControlsSection(
                        title = null,
                        expanded = true,
                        items = sortItems,
                        titleRes = SortOrder.values().indexOf(selectedSortOrder),
                    ),
                )

                val title = fragment.getString(R.string.sort)

                val args = Bundle().apply {
                    if (title != null) {
                        putString("title", title)
                    }

                    // Each section carries its selected position in titleRes, and the sheet
                    // receives the sections as a parcelable list under "items".
                    putParcelableArrayList("items", sections)
                }

                val dialog = ControlsSectionFragment()
                dialog.arguments = args

                dialog.show(fragment.childFragmentManager, "ControlsBottomSheet")
            }
            // Previous page does nothing on page 1; from page 3, startPage becomes 2 and the list
            // reloads from scratch.
            2 -> {
                val currentPage = fragment.viewModel.page
                if (currentPage > 1) {
                    fragment.viewModel.startPage = currentPage - 1
                    fragment.reload(reset = true)
                }
            }
            // Next page stops at totalPages, so on page 5 of 5 the tap is ignored; on page 4,
            // startPage becomes 5.
            3 -> {
                val nextPage = fragment.viewModel.page
                if (nextPage < fragment.viewModel.totalPages) {
                    fragment.viewModel.startPage = nextPage + 1
                    fragment.reload(reset = true)
                }
            }
            // The picker starts at currentPage, which the scroll listener keeps updated, rather
            // than page, and it opens only when totalPages is not -1.
            4 -> {
                val currentPage = fragment.viewModel.currentPage
                val lastPage = fragment.viewModel.totalPages

                if (lastPage != -1) {
                    val args = Bundle().apply {
                        putInt("currentPage", currentPage)
                        putInt("totalPage", lastPage)
                    }

                    val dialog = PagePickerDialogFragment()
                    dialog.listener = fragment
                    dialog.arguments = args

                    dialog.show(fragment.childFragmentManager, "PaginationBottomSheet")
                }
            }
            5 -> fragment.onActionClick()
            else -> fragment.onActionClick()
        }
    }
}
