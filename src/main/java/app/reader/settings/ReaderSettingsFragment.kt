/*
 * A bottom sheet holding one slider whose start value, bounds and direction come from fragment
 * arguments. createBinding inflates the layout and checks it. onViewInflated then orders the
 * range, clamps the value, tints a custom thumb to the surface colour and passes this fragment to
 * a SliderTouchListener. The four arguments are read lazily, so the first read happens during view
 * setup and they must exist by then.
 */
package app.reader.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.appcompat.content.res.AppCompatResources as DrawableLoader
import app.helpers.ThemeColors
import app.ui.binding.SliderScrollBinding
import app.insets.ClickDispatcher
import androidx.viewbinding.ViewBindings
import com.google.android.material.slider.Slider
import np.NPFog
import ru.zenvavo.R
import ui.base.BaseBottomSheetFragment

class ReaderSettingsFragment : BaseBottomSheetFragment<SliderScrollBinding>() {
    override val isFitToContents get() = true
    override val collapsedState get() = 3
    override val isWrapHeight get() = true
    val valueArg by lazy { requireArguments().getInt("value") }
    val minValue by lazy { requireArguments().getInt("minValue") }
    val maxValue by lazy { requireArguments().getInt("maxValue") }
    val isRtl by lazy { requireArguments().getBoolean("isRtl") }
    init {
        setThemeStyle(R.style.AppTheme_Sheet)
    }

    /**
     * i tracks the id being checked, so the error names the first missing view. layoutRedact and
     * textView4 are required but not kept in the binding.
     */
    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): SliderScrollBinding {
        val view = inflater.inflate(NPFog.d(2071641896), parent, false)
        // id of the view being looked up, reported if it is missing
        var i = R.id.layoutCancel
        val layout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layoutCancel)
        if (layout != null) {
            i = R.id.layoutRedact
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.layoutRedact) != null) {
                i = R.id.slider
                val slider = ViewBindings.findChildViewById<Slider>(view, R.id.slider)
                if (slider != null) {
                    i = R.id.textView4
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.textView4) != null) {
                        return SliderScrollBinding(view as NestedScrollView, layout, slider)
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(i)}")
    }

    override fun onViewInflated(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?) {
        with(this.binding!!) {
            contentLayout.setOnClickListener(ClickDispatcher(8, this@ReaderSettingsFragment))
            val s = slider
            s.layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            // Material's Slider rejects a value outside valueFrom..valueTo and a start above the
            // end, so the bounds are ordered and the value is clamped. For example, min 10, max 5
            // and value 20 become a range of 5..10 with value 10.
            s.valueFrom = minValue.toFloat().coerceAtMost(maxValue.toFloat())
            s.valueTo = maxValue.toFloat().coerceAtLeast(minValue.toFloat())
            s.value = valueArg.toFloat().coerceIn(s.valueFrom, s.valueTo)
            // If the drawable is missing, the slider keeps its default thumb.
            val drawable = DrawableLoader.getDrawable(requireContext(), R.drawable.switch_thumb)
            if (drawable != null) {
                drawable.setTint(ThemeColors.resolveColor(requireContext(), com.google.android.material.R.attr.colorSurface))
                s.setCustomThumbDrawable(drawable)
            }
            s.addOnSliderTouchListener(SliderTouchListener(this@ReaderSettingsFragment))
        }
    }
}
