package contextlisteners

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.preference.PreferenceManager
import ru.zenvavo.ui.main.setup.SetupActivity

/**
 * Fills an activity's injected fields once its context is available. Branch 1 is the setup screen,
 * whose store is the default preferences, where LibApp reads the chosen source at start.
 */
class ContextListener(val activity: Any, val branch: Int) : OnContextAvailableListener {

    override fun onContextAvailable(context: Context) {
        when (branch) {
            1 -> {
                val setup = activity as SetupActivity
                // The flag keeps a second callback from assigning the field again.
                if (!setup.injected) {
                    setup.injected = true
                    setup.animationHelper = PreferenceManager.getDefaultSharedPreferences(context)
                }
            }
            else -> throw IllegalArgumentException("no context listener branch $branch")
        }
    }
}
