package clicks

import android.content.Intent
import ru.zenvavo.feature.main.ui.MainActivity
import android.view.View
import api.SourceLookup
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.main.setup.SetupActivity

/**
 * Click listener whose action is chosen by [branch]. Branch 24 is the setup screen's confirm
 * button: it keeps the selected source and opens the main screen.
 */
class ClickListener(val branch: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (branch) {
            24 -> {
                val activity = target as SetupActivity
                val source = SourceType.values()[activity.selectedIndex]
                // LibApp reads "source" at start; MainActivity shows the setup again until
                // "beta_setup" is above 0.
                activity.animationHelper.edit()
                    .putString("source", source.name)
                    .putInt("beta_setup", 1)
                    .apply()
                SourceLookup.defaultSource = source
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            }
            else -> throw IllegalArgumentException("no click branch $branch")
        }
    }
}
