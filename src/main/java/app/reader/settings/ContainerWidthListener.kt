/*
 * Stores the reader container width only when the user drags the slider. The float is truncated,
 * so 87.6 is saved as 87.
 */
package app.reader.settings

import com.google.android.material.slider.Slider

class ContainerWidthListener(private val owner: ReaderSettingsFragment2) : Slider.OnChangeListener {

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        if (!fromUser) return
        owner.viewModel.flowPreferences.preferenceStore.getInt("reader_container_width", 100).set(value.toInt())
    }
}
