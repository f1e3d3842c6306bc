/*
 * Reacts to RecyclerView scrolling in one of three ways chosen by kind, first casting target to
 * the type that kind expects. Kind 0 keeps the media screen's current page in step with the first
 * visible item. Kind 1 decides when the webtoon reader shows or hides its bars. Kind 4 fades a
 * section's side buttons in or out as its horizontal list reaches either end.
 */
package app.reader

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SelectableItem
import androidx.transition.TransitionManager as AnimationUtils
import androidx.transition.Fade as FadeTransition
import delegates.DelegateViewHolder
import app.model2.ItemsSection
import app.reader.ui.WebtoonFragment
import app.recycler.RecyclerUtils
import app.ui.binding.ReaderBinding2
import app.ui.binding.SettingsScreenBinding

class ScrollListener(
    val kind: Int,
    val target: Any,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int,
    ) {
        when (kind) {
            0 -> {
                val fragment = target as MediaFragment
                val items = fragment.adapter.items
                val list = fragment.binding.recyclerView
                // getOrNull returns null for an empty list or an out-of-range position, and only
                // SelectableItem entries carry a page, so every other item is skipped.
                val item = items.getOrNull(RecyclerUtils.findFirstVisiblePosition(list))

                if (item != null && item is SelectableItem) {
                    val shownPage = fragment.binding.txtBottomPage.text.toString().toIntOrNull()

                    val page = item.page

                    // Updates only when the item's page differs from the number shown in
                    // txtBottomPage, or when that text is not a number. With "4" shown and the
                    // first item on page 5, currentPage becomes 5 and the controls refresh once.
                    if (shownPage == null || page != shownPage) {
                        fragment.viewModel.currentPage = page
                        fragment.updateControls()
                    }
                }
            }
            1 -> {
                val canScrollUp = recyclerView.canScrollVertically(-1)
                val fragment = target as WebtoonFragment

                // When the list is at its top while scrolling up, or at its bottom in either
                // direction, updateBars gets whether the list is at its top and whether it is at
                // its bottom.
                if ((!canScrollUp && dy < 0) || !recyclerView.canScrollVertically(1)) {
                    fragment.viewModel.updateBars(
                        !recyclerView.canScrollVertically(-1),
                        !recyclerView.canScrollVertically(1),
                    )
                } else if (dy > 0) {
                    // Scrolling down mid-list hides the bars and clears isScrollBlocked.
                    fragment.viewModel.updateBars(false)
                    fragment.isScrollBlocked = false
                } else {
                    // Scrolling up mid-list hides the bars only when the controls panel is visible
                    // while the app bar is not.
                    val toolbar = fragment.viewModel.binding as ReaderBinding2
                    val isToolbarTop = (toolbar.controls.panel.visibility == View.VISIBLE)
                    val isReaderTop = ((fragment.viewModel.binding as ReaderBinding2).appBar.visibility == View.VISIBLE)

                    if (isToolbarTop && !isReaderTop) {
                        fragment.viewModel.updateBars(false)
                        fragment.isScrollBlocked = false
                    }
                }

                // This runs after every scroll event, whichever branch ran, and passes the
                // reader's current uiState to syncReaderState.
                val uiStateFlow = fragment.reader().uiState
                fragment.syncReaderState(uiStateFlow.value)
            }
            // 2 and 3: in ScrollListenerPending.kt
            4 -> {
                // Only horizontal movement is handled. The right button shows when the list can
                // still scroll right and the section has divider set, and the 160 ms fade runs
                // only when that visibility actually changes.
                if (dx != 0) {
                    val canRight = recyclerView.canScrollHorizontally(1)
                    val holder = target as DelegateViewHolder
                    val shouldShowRight = canRight && (holder.item as ItemsSection).divider
                    val isRightVisible = (holder.binding as SettingsScreenBinding).thirdButton.visibility == View.VISIBLE
                    if (isRightVisible != shouldShowRight) {
                        val transition = FadeTransition().apply {
                            duration = 160L
                            addTarget((holder.binding as SettingsScreenBinding).thirdButton)
                        }
                        recyclerView.rootView.let { root ->
                            AnimationUtils.beginDelayedTransition(root as ViewGroup, transition)
                        }
                        (holder.binding as SettingsScreenBinding).thirdButton.visibility =
                            if (shouldShowRight) View.VISIBLE else View.GONE
                    }
                    // The left button follows the same rule for scrolling left.
                    val canLeft = recyclerView.canScrollHorizontally(-1) && (holder.item as ItemsSection).divider
                    val isLeftVisible = (holder.binding as SettingsScreenBinding).secondButton.visibility == View.VISIBLE
                    if (isLeftVisible != canLeft) {
                        val transition = FadeTransition().apply {
                            duration = 160L
                            addTarget((holder.binding as SettingsScreenBinding).secondButton)
                        }
                        recyclerView.rootView.let { root ->
                            AnimationUtils.beginDelayedTransition(root as ViewGroup, transition)
                        }
                        (holder.binding as SettingsScreenBinding).secondButton.visibility =
                            if (canLeft) View.VISIBLE else View.GONE
                    }
                }
            }
            // 5 and else: in ScrollListenerPending.kt
        }
    }
}
