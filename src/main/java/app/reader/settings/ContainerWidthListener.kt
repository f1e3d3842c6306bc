package app.reader.settings

import com.google.android.material.slider.a_2

class ContainerWidthListener(private val owner: ReaderSettingsFragment2) : a_2 {

    override fun a(slider: Any?, value: Float, fromUser: Boolean) {
        // Only user drags are saved, truncated to a whole number.
        if (!fromUser) return
        owner.viewModel.settings.prefs.intPref(100, "reader_container_width").set(value.toInt())
    }
}
