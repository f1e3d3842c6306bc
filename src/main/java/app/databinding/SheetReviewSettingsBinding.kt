package app.databinding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox

/**
 * The review settings sheet's views (app.review.ui.ReviewSettingsSheet): its create button, the
 * checkbox, the rating row and its text. Built by hand by the sheet's inflateBinding; its layout is
 * reached only through NPFog.
 */
class SheetReviewSettingsBinding(
    private val rootView: NestedScrollView,
    val buttonCreate: MaterialButton,
    val checkBox: MaterialCheckBox,
    val ratingLayout: LinearLayout,
    val ratingText: TextView,
) : ViewBinding {
    override fun getRoot(): NestedScrollView = rootView
}
