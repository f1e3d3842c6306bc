/*
 * Writes a switch's checked state into one of three boolean preferences chosen by id: 0 sets
 * readerCommentsDisabled, 1 sets "preview_comments_disabled", and any other id sets
 * "hidden_source_dialog". Both store keys default to false.
 */
package app.settings3

import android.widget.CompoundButton
import app.core2.AppPreferences

class PreferenceToggleListener(
    private val preferences: AppPreferences,
    private val id: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        when (id) {
            0 -> {
                preferences.readerCommentsDisabled.set(isChecked)
            }

            1 -> {
                preferences.preferenceStore.getBoolean("preview_comments_disabled", false)
                    .set(isChecked)
            }

            else -> {
                preferences.preferenceStore.getBoolean("hidden_source_dialog", false)
                    .set(isChecked)
            }
        }
    }
}
