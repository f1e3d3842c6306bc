/*
 * Shows a warning toast built from a string resource, then asks the activity to restart into the
 * "downloads" state, passing SettingsCallbacks.downloadsCleared and -1.
 */
package app.settings2

import app.common.postRestartToState
import app.extensions.showToast
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator

class CacheClearedNotifier(
    private val fragment: CacheSettingsFragment
) {
    fun run() {
        fragment.requireActivity().showToast(
            ToastCreator.makeWarning(fragment.getString(2131951932))
        )
        fragment.requireActivity().postRestartToState("downloads", SettingsCallbacks.downloadsCleared, -1)
    }
}
