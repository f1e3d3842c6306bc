/*
 * Handles clicks in the notification screen's popup menus, choosing behaviour first by mode and
 * then by the clicked position. The read-type and sort-order menus write the chosen enum into the
 * view model's LiveData, which the fragment observes. The overflow menu opens notification
 * settings, or shows a confirmation dialog whose callback is a MarkPageAction of type 0 or 1.
 * Every branch closes the popup after its work.
 */
package app.notifications2

import android.widget.PopupWindow
import app.filter.SortOrder
import app.fragment.AppInitDispatcher
import screen.ValueListener as CommentFormRequest
import app.navigation.router
import ru.zenvavo.R

/**
 * Click callback of the notifications popup menus. [mode] 0 picks the read type,
 * 1 picks the sort order and any other value runs an overflow menu action.
 * The [window] is dismissed after every click.
 */
class PopupMenuActions(
    private val window: PopupWindow,
    private val fragment: NotificationsFragment2,
    private val mode: Int
) : (Int) -> Unit {

    /**
     * Used by NotificationsFragment2.onMenuClicked. It swaps the argument order and fixes mode at
     * 2, the overflow menu.
     */
    constructor(fragment: NotificationsFragment2, window: PopupWindow) : this(window, fragment, 2)

    override fun invoke(position: Int) {
        when (mode) {
            0 -> {
                // Positions map to ReadFilter ordinals. An out-of-range position changes nothing
                // but still closes the window.
                val readFilter = ReadFilter.values().getOrNull(position)
                if (readFilter != null) {
                    // The button text is set here directly, before the new filter is written to
                    // the view model.
                    fragment.requireBinding().filterButton.text = fragment.getString(readFilter.titleId)
                    fragment.viewModel.readFilter.setValue(readFilter)
                }
                window.dismiss()
            }
            1 -> {
                // Indexed directly, so position must be a valid SortOrder ordinal or this line
                // throws.
                fragment.viewModel.sortOrder.setValue(SortOrder.values()[position])
                window.dismiss()
            }
            else -> {
                // Positions other than 0, 1 and 2 only close the window.
                when (position) {
                    0 -> {
                        // Open the notification settings.
                        fragment.router().navigateTo(CommentFormRequest("notification_settings", AppInitDispatcher(2), false))
                    }
                    1 -> {
                        // Show a confirmation dialog to mark all as read.
                        val activity = fragment.requireActivity()
                        fragment.requireBinding().run {
                            // Tab 0 gets the general message; any other tab is named through
                            // titleAt.
                            val message = if (pager.currentItem > 0)
                                fragment.getString(R.string.notifications_mark_all_by_type_dont_show_again, fragment.titleAt(pager.currentItem))
                            else fragment.getString(R.string.notifications_mark_all_dont_show_again)

                            // Confirming runs MarkPageAction type 0, which marks the current tab
                            // read through markReadCoroutine.
                            com.bumptech.glide.d_2.c0(activity, message, 0, 2132017912, null, MarkPageAction(fragment, 0), 22)
                        }
                    }
                    2 -> {
                        // Show a confirmation dialog to mark current filtered page as read.
                        val activity = fragment.requireActivity()
                        fragment.requireBinding().run {
                            // The message includes the lowercased title of the current read
                            // filter; the !! requires a filter to be set.
                            val message = if (pager.currentItem > 0) {
                                fragment.getString(
                                    R.string.notifications_mark_page_by_type_dont_show_again,
                                    fragment.getString(fragment.viewModel.readFilter.value?.titleId!!).lowercase(),
                                    fragment.titleAt(pager.currentItem)
                                )
                            } else {
                                fragment.getString(
                                    R.string.notifications_mark_page_dont_show_again,
                                    fragment.getString(fragment.viewModel.readFilter.value?.titleId!!).lowercase()
                                )
                            }

                            // Confirming runs MarkPageAction type 1, which sends the
                            // set-read-state request for the current tab.
                            com.bumptech.glide.d_2.c0(activity, message, 2131951886, 0, null, MarkPageAction(fragment, 1), 28)
                        }
                    }
                }

                // Dismiss window.
                window.dismiss()
            }
        }
    }
}
