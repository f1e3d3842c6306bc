package app.notifications

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import ru.zenvavo.R

/**
 * The notification settings screen: its entry opens the system's notification settings of the
 * app, where the channels are switched on and off.
 */
class NotificationSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)
        screen.addPreference(Preference(context).apply {
            key = "notification_system_settings"
            setTitle(R.string.notification_system_settings)
            isIconSpaceReserved = false
            setOnPreferenceClickListener {
                startActivity(systemSettingsIntent())
                true
            }
        })
        preferenceScreen = screen
    }

    // From API 26 the package goes in Settings.EXTRA_APP_PACKAGE; older releases read the
    // "app_package" and "app_uid" extras.
    private fun systemSettingsIntent(): Intent {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        val context = requireContext()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        }
        return intent
    }
}
