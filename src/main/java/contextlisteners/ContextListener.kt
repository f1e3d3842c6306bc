package contextlisteners

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.preference.PreferenceManager
import app.di.ActivityComponentImpl
import payment.PaymentLauncher
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.main.setup.SetupActivity

/**
 * Fills an activity's injected fields once its context is available. Branch 0 is the main screen,
 * whose fields come from its activity component; branch 1 is the setup screen,
 * whose store is the default preferences, where LibApp reads the chosen source at start.
 */
class ContextListener(val activity: Any, val branch: Int) : OnContextAvailableListener {

    override fun onContextAvailable(context: Context) {
        when (branch) {
            0 -> {
                val main = activity as MainActivity
                // The flag keeps a second callback from assigning the fields again.
                if (!main.initialized) {
                    main.initialized = true
                    val component = (main.generatedComponent() as ActivityComponentImpl).appComponent
                    main.prefs = component.appPreferences.get()
                    main.authRepository = component.sessionManager.get()
                    main.paymentLauncher = PaymentLauncher()
                }
            }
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
