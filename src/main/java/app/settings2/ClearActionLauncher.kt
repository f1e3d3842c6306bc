/*
 * Acts as a no-argument callback. When it is invoked, it launches the chosen clear operation on
 * the fragment's lifecycleScope using the IO dispatcher, so the work is cancelled once the
 * fragment's lifecycle is destroyed.
 */
package app.settings2

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClearActionLauncher(
    private val owner: CacheSettingsFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        val scope = owner.lifecycleScope
        scope.launch(Dispatchers.IO) {
            // 0 clears the caches, any other kind clears the search table
            when (kind) {
                0 -> CacheClearer(owner).clear()
                else -> DownloadsDbReset(owner).reset()
            }
        }
    }
}
