package app.reader.settings

import app.ui.binding.ReaderSettingsBinding
import com.google.android.material.slider.a_2

class GapSliderListener(
    private val owner: ReaderSettingsFragment2,
    private val binding: ReaderSettingsBinding
) : a_2 {
    override fun a(slider: Any?, value: Float, fromUser: Boolean) {
        // Programmatic changes are ignored. A user value of 12.7 is stored as 12 and shown with a
        // "12px" suffix.
        if (!fromUser) return
        owner.viewModel.settings.prefs.intPref(0, "reader_gap_between_pages").set(value.toInt())
        val label = owner.getString(R.string.gap) + " " + value.toInt() + "px"
        binding.valueLabel.setText(label)
    }
}
