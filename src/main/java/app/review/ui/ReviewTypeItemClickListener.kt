/*
 * Handles a pick from the rating popup. The position indexes items, so the list must be in the
 * popup's order. The label and the ViewModel's rating are updated before the popup closes.
 */
package app.review.ui

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.ListPopupWindow
import app.databinding.SheetReviewSettingsBinding
import app.model.Evaluation
import java.util.ArrayList

/**
 * Слушатель выбора оценки в ListPopupWindow.
 * При клике устанавливает выбранную оценку в ViewModel.
 */
class ReviewTypeItemClickListener(
    private val items: ArrayList<Evaluation>,
    private val popup: ListPopupWindow,
    private val listBinding: SheetReviewSettingsBinding,
    private val fragment: ReviewSettingsSheet
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selected = items[position]
        val label = fragment.getString(selected.titleRes)

        listBinding.ratingText.text = label
        // setupViews reads this value to show the label when the sheet opens again.
        fragment.viewModel.rating = selected

        popup.dismiss()
    }
}
