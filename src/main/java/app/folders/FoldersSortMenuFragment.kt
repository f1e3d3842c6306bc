package app.folders

import android.os.Bundle
import app.bookmarks.BookmarksViewType
import app.filter.SortOrder
import app.ui.actions2.ControlsSectionFragment
import ru.zenvavo.ui.widgets.controls.ControlsSection
import ru.zenvavo.ui.widgets.controls.MenuItem

/**
 * The bookmarks tab's sort sheet: one section each for the list's view type, the field the
 * bookmarks are sorted by and the order, in the positions BookmarksFragment2.onTabSelected reads.
 */
fun FoldersSortMenuFragment(): ControlsSectionFragment = ControlsSectionFragment().apply {
    val sections = arrayListOf(
        ControlsSection(null, false, BookmarksViewType.values().mapTo(ArrayList()) { MenuItem(it.name) }, null),
        ControlsSection(null, false, SortOptionsProvider().mapTo(ArrayList()) { MenuItem(it.title) }, null),
        ControlsSection(null, true, SortOrder.values().mapTo(ArrayList()) { MenuItem(it.key) }, null),
    )
    arguments = Bundle().apply {
        putString("tagType", "bookmarks")
        putParcelableArrayList("items", sections)
    }
}
