package guides

import android.view.View
import com.google.android.material.snackbar.Snackbar
import databinding.ActivityMainBinding
import ru.zenvavo.R
import ru.zenvavo.feature.main.ui.MainActivity

/**
 * One-time guides that run once their view is laid out, chosen by [branch]: 17 tells the user
 * that the source is switched from the icon beside the bottom menu.
 */
class SourceGuideTask(
    val anchor: View,
    val activity: MainActivity,
    val binding: ActivityMainBinding,
    val branch: Int,
) : Runnable {

    override fun run() {
        when (branch) {
            17 -> Snackbar.make(binding.root, R.string.main_guide_source, Snackbar.LENGTH_LONG)
                .setAnchorView(binding.bottomNavigation)
                .show()
            else -> throw IllegalArgumentException("no guide branch $branch")
        }
    }
}
