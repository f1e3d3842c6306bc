/*
 * A switch listener that saves a reader boolean chosen by kind. Kind 0 stores the hide-page-number
 * preference and any other kind stores double-tap zoom. Unlike the sliders, it also stores changes
 * made in code.
 */
package app.reader.settings

import android.widget.CompoundButton

class PrefToggleListener(private val owner: ReaderSettingsFragment2, private val kind: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> owner.viewModel.flowPreferences.preferenceStore.getBoolean("reader_hide_page_number", true).set(isChecked)
            else -> owner.viewModel.flowPreferences.preferenceStore.getBoolean("reader_double_tap_zoom", true).set(isChecked)
        }
    }
}
