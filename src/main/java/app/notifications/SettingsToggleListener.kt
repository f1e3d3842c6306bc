/*
 * Copies one switch's new state into the shared NotificationSettings, choosing the field by
 * switchIndex; it only assigns a field of settingsData.
 */
package app.notifications

import android.widget.CompoundButton

class SettingsToggleListener(
    private val settingsData: NotificationSettings,
    private val switchIndex: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (switchIndex) {
            0 -> {
                // Index 0 is inverted: a checked switch means notifications are not disabled.
                settingsData.disabled = !isChecked
            }
            1 -> {
                settingsData.friendsEnabled = isChecked
            }
            2 -> {
                settingsData.messagesEnabled = isChecked
            }
            3 -> {
                settingsData.commentsEnabled = isChecked
            }
            else -> {
                settingsData.chaptersEnabled = isChecked
            }
        }
    }

}
