/*
 * Handles values from the review editor's flows with one collector class whose `mode` picks the
 * behaviour. Mode 0 treats the value as a saved review and navigates to it. Mode 1 shows a toast.
 * Any other mode fills the editor's views and view model from a loaded review.
 */
package app.review.ui

import androidx.core.view.isVisible
import app.navigation.Screen
import app.review.ReviewFragmentFactory
import app.toast.showToast
import app.ui.extensions.router
import app.ui.extensions.showFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.client.model.StringPair
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.review.ExtendedReview

class ReviewCollector(scope: CoroutineScope, private val fragment: ReviewEditorFragment, private val mode: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val review = value as ExtendedReview
                // A non-null `reviewId` means an existing review was edited rather than a new one
                // created.
                val isEditing = fragment.viewModel.reviewId != null
                if (isEditing) {
                    fragment.requireActivity().showFragment("review_${review.id}", Unit, 14)
                    val fragments = fragment.parentFragmentManager.fragments
                    // The second-to-last fragment is the one directly beneath this editor;
                    // `getOrNull` yields null when fewer than two fragments exist, so the tag
                    // check fails.
                    val previous = fragments.getOrNull(fragments.size - 2)
                    // The edited review is already shown right below this screen: just go back to it
                    if (previous?.tag == "review_${review.id}") {
                        fragment.router.c()
                        // Returning here skips pushing a second copy of the review screen.
                        return
                    }
                } else {
                    fragment.requireActivity().showFragment("reviews", review, 1)
                }
                val router = fragment.router
                val id = review.id
                router.h(Screen("review_$id", ReviewFragmentFactory(id), false))
            }
            1 -> fragment.showToast(value as Toast)
            else -> {
                // A null value is ignored, so the editor is filled only once a review is present.
                val flow = value as ExtendedReview?
                if (flow != null) with(fragment) {
                    binding.run {
                        isLoading(false)
                        updateEditorTitle()
                        viewModel.reviewJson = flow.spoiler
                        flow.photos?.let { viewModel.items = it as ArrayList<StringPair> }
                        reviewTitle.setText(flow.title)
                        // With `pageIndex` 2 the switch starts checked, and with 1 it is hidden;
                        // any other value shows it unchecked.
                        review.isChecked = viewModel.pageIndex == 2
                        review.isVisible = viewModel.pageIndex != 1
                        updateSaveButtonText()
                        viewModel.reviewJson?.let { content.post { spoiler(it) } }
                        elements.run {
                            // The first child is dropped, and each row is inserted before the
                            // current last child, so the last child stays at the end; for example,
                            // with two items the result is row0, row1, then that last child.
                            removeViewAt(0)
                            viewModel.items.forEachIndexed { index, item ->
                                addView(createCriteriaRow(item.first.ifEmpty { null }, item.second, index > 0), childCount - 1)
                            }
                        }
                        updateAddButtonVisibility()
                    }
                }
            }
        }
    }
}
