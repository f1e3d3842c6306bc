/*
 * Handles button clicks on the reviews screen. For sorting it builds three sections from the
 * SortType, SortDir and ReviewsScreenTypeFilter enums, preselects each section from the view
 * model's current state and shows them in a ControlsBottomSheet. For creating a review it
 * registers a result key with the router before opening the search screen.
 */
package app.ui.review

import android.os.Bundle
import android.view.View
import app.fragment.SearchFragmentFactory
import app.navigation.router
import app.reader.ResultHandler as ResultCallback
import app.runtime.randomAlphanumeric
import app.ui.search.MediaType
import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.ui.actions2.ControlsSectionFragment as ControlsBottomSheet
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.controls.ControlsSection
import ru.zenvavo.ui.widgets.controls.MenuItem
import app.ui.review.CollectionFragment as SortType
import app.ui.review.ParentFragment as ReviewsScreenTypeFilter
import app.ui.review.SortField as SortDir

// action: 0 goes back, 1 opens the sorting and filter sheet; anything else, the create button, opens
// the title picker whose pick ResultHandler kind 1 takes to the new review sheet
class ReviewScreenClickListener(
    private val fragment: ReviewsFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> fragment.router().exit()
            1 -> {
                val title0 = fragment.getString(R.string.ordering)
                val entries1 = SortType.values()
                val items = ArrayList<MenuItem>(entries1.size)
                // Menu items follow enum declaration order, so an item's position equals its
                // constant's ordinal.
                for (element1 in entries1) {
                    val label = fragment.getString(element1.titleId)
                    items.add(MenuItem(label))
                }
                val sortType = fragment.viewModel.sortState.value
                // The current value's ordinal picks the selected item. For example, a sortState
                // holding the third constant selects position 2, and a null state falls back to
                // the first item.
                val section0 = ControlsSection(title0, true, items, sortType?.ordinal ?: 0)

                val title1 = fragment.getString(R.string.order_by)
                val entries0 = SortDir.values()
                val items0 = ArrayList<MenuItem>(entries0.size)
                for (element0 in entries0) {
                    val label = fragment.getString(element0.titleId)
                    items0.add(MenuItem(label))
                }
                val sortDir = fragment.viewModel.evaluationState.value
                val section1 = ControlsSection(title1, true, items0, sortDir?.ordinal ?: 0)

                val title2 = fragment.getString(R.string.show_only)
                val entries2 = ReviewsScreenTypeFilter.values()
                val items2 = ArrayList<MenuItem>(entries2.size)
                for (element2 in entries2) {
                    val label = fragment.getString(element2.titleId)
                    items2.add(MenuItem(label))
                }
                // typeState supplies the third section's selection, which also defaults to 0 when
                // null.
                val status = fragment.viewModel.typeState.value
                val items3 = arrayListOf(
                    section0,
                    section1,
                    ControlsSection(title2, true, items2, status?.ordinal ?: 0),
                )
                val bundle = Bundle()
                // The sheet reads its sections from the "items" argument, in the order ordering,
                // order by, show only.
                bundle.putParcelableArrayList("items", items3)
                val sheet = ControlsBottomSheet()
                sheet.arguments = bundle
                // Using childFragmentManager ties the sheet's lifetime to this fragment.
                sheet.show(
                    fragment.childFragmentManager,
                    "ControlsBottomSheet",
                )
            }
            else -> {
                // Each click makes a new key, "create_review_" plus randomAlphanumeric(4), so
                // separate opens of the picker do not share one result channel.
                val key = "create_review_" + randomAlphanumeric(4)
                // The listener is set before navigating so that it is in place when the search
                // screen hands a result back under this key.
                fragment.router().setResultListener(key, ResultCallback(1, fragment))
                // The title picker is the search screen for titles, handing the pick back under the key.
                fragment.router().navigateTo(
                    FragmentScreen("search", false, SearchFragmentFactory(MediaType.MEDIA, key, null, null, 2131952485)),
                )
            }
        }
    }

}
