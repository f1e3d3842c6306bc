/*
 * A checked-change listener that writes a switch's new state to a boolean preference chosen by
 * mode: 0 reader_off_page_turning, 1 reader_pager_smooth_scroll, any other value
 * reader_volume_buttons, each defaulting to false.
 */
package app.reader.settings

import android.widget.CompoundButton

class SettingToggleListener(
    val fragment: ReaderSettingsFragment3,
    val mode: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) { when (mode) {
        0 -> fragment.prefs.preferenceStore.getBoolean("reader_off_page_turning", false).set(isChecked)
        1 -> fragment.prefs.preferenceStore.getBoolean("reader_pager_smooth_scroll", false).set(isChecked)
        else -> fragment.prefs.preferenceStore.getBoolean("reader_volume_buttons", false).set(isChecked)
    } }
}
