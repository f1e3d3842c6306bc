/*
 * Only on user drags, saves the gap between reader pages as whole pixels and refreshes the gap
 * label. For example, a value of 12.0 stores 12 and shows the gap string, a space and "12px".
 */
package app.reader.settings

import app.ui.binding.ReaderSettingsFragmentBinding
import com.google.android.material.slider.Slider
import ru.zenvavo.R

class GapSliderListener(
    private val owner: ReaderSettingsFragment2,
    private val binding: ReaderSettingsFragmentBinding
) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        if (!fromUser) return
        owner.viewModel.flowPreferences.preferenceStore.getInt("reader_gap_between_pages", 0).set(value.toInt())
        val label = owner.getString(R.string.gap) + " " + value.toInt() + "px"
        binding.textViewGap.setText(label)
    }
}
