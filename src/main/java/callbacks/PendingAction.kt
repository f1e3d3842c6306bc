package callbacks

import media.OpenMediaRequest
import ru.zenvavo.feature.main.ui.MainActivity

/**
 * An action kept for after a dialog, chosen by [kind]: 3 launches the title of [data] (an
 * OpenMediaRequest) from the main screen [target] once its age warning is accepted.
 */
class PendingAction(val kind: Int, val target: Any, val data: Any?) : Runnable {

    override fun run() {
        when (kind) {
            3 -> {
                val activity = target as MainActivity
                activity.intentLauncher.launch((data as OpenMediaRequest).createIntent(activity))
            }
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
