/*
 * Bottom sheet that edits two values held in ReviewEditorViewModel: the checkbox flag and the
 * chosen Evaluation. The ViewModel is scoped to the parent fragment, so values written here go
 * into the same instance that fragment uses, and they are shown again when the sheet reopens.
 * inflateBinding builds the binding by hand. setupViews then fills the views from the ViewModel
 * and attaches the listeners that write changes back. The isParameters argument only decides
 * whether the create button is shown.
 */
package app.review.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import app.base.BaseBottomSheet
import app.databinding.SheetReviewSettingsBinding
import app.insets.ClickDispatcher as ActionClickListener
import app.model.Evaluation
import app.bookmarks.folder.ClickHandler as PopupClickListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import java.util.ArrayList
import np.NPFog

/**
 * BottomSheet настроек отзыва.
 * Показывает:
 * - чекбокс
 * - селектор оценки
 * - кнопку создания (скрыта в режиме параметров)
 * Обновляет данные в ReviewEditorViewModel при изменении.
 */
class ReviewSettingsSheet : BaseBottomSheet<SheetReviewSettingsBinding>() {

    /**
     * SheetArgumentSupplier with index 1 returns requireParentFragment(), so the sheet must be
     * shown as a child of a fragment or this lookup throws.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel: ReviewEditorViewModel by viewModels(
        ownerProducer = SheetArgumentSupplier(this, 1) as () -> ViewModelStoreOwner
    )

    /**
     * Index 0 reads the isParameters boolean from requireArguments() once, on first access, so the
     * sheet must be created with arguments.
     */
    private val isCreateHidden by lazy(SheetArgumentSupplier(this, 0))

    init {
        setStyleRes(2132017905)
    }

    override fun isFullHeight(): Boolean {
        return true
    }

    override fun initialState(): Int {
        return 3
    }

    override fun isDraggable(): Boolean {
        return true
    }

    override fun inflateBinding(inflater: LayoutInflater, group: ViewGroup?): ViewBinding {
        val layout = inflater.inflate(NPFog.d(2071641874), group, false)
        // id always holds the view being looked up, so when a lookup fails the exception names the
        // first missing view.
        var id = 2131361968
        val completeButton: MaterialButton? = androidx.viewbinding.ViewBindings.findChildViewById(layout, 2131361968)
        if (completeButton != null) {
            id = 2131362099
            val checkbox: MaterialCheckBox? = androidx.viewbinding.ViewBindings.findChildViewById(layout, 2131362099)
            if (checkbox != null) {
                id = 2131362407
                val ratingCard: LinearLayout? = androidx.viewbinding.ViewBindings.findChildViewById(layout, 2131362407)
                if (ratingCard != null) {
                    id = 2131362412
                    // These three views are only checked for presence and are not kept in the
                    // binding.
                    if (androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(layout, 2131362412) != null) {
                        id = 2131362472
                        if (androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(layout, 2131362472) != null) {
                            id = 2131362848
                            if (androidx.viewbinding.ViewBindings.findChildViewById<TextView>(layout, 2131362848) != null) {
                                id = 2131362906
                                val ratingType: TextView? = androidx.viewbinding.ViewBindings.findChildViewById(layout, 2131362906)
                                if (ratingType != null) {
                                    // The root is cast to NestedScrollView, so the layout's root
                                    // view must be of that type.
                                    return SheetReviewSettingsBinding(
                                        layout as NestedScrollView, completeButton,
                                        checkbox, ratingCard, ratingType
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = layout.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ) {
        // Only ratings with a non-empty key are offered, in the declaration order of Evaluation.
        val ratingList = ArrayList<Evaluation>()
        Evaluation.values().forEach { rating ->
            rating.key.takeIf { it.isNotEmpty() }
                ?.let { ratingList.add(rating) }
        }

        with(binding!!) {
            val publishInFeed = viewModel.isChecked

            // The saved value is applied before the change listener is attached below, so this
            // assignment writes nothing back to the ViewModel.
            checkBox.isChecked = publishInFeed

            ratingText.text = getString(viewModel.rating.titleRes)

            // В режиме параметров кнопка создания скрыта
            buttonCreate.visibility =
                if (!(isCreateHidden as Boolean)) View.VISIBLE else View.GONE

            android.support.v4.media.session.a_2.a(buttonCreate, 0.97f, 0.78f)

            buttonCreate.setOnClickListener(ActionClickListener(14, this@ReviewSettingsSheet))
        }
        with(binding!!) {
            // Each toggle is stored in the ViewModel at once, with no confirm step.
            checkBox.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                viewModel.isChecked = isChecked
            }
            ratingLayout.setOnClickListener(PopupClickListener(this@ReviewSettingsSheet, ratingList, this, 6))
        }
    }
}
