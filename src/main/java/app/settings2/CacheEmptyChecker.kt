/*
 * Clears the storage manager's cache on the IO dispatcher and, only if that does not throw, runs
 * SetCacheDirSizeCoroutine on the main thread; errors are dropped silently.
 */
package app.settings2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

class CacheEmptyChecker(
    private val owner: CacheSettingsFragment
) {
    suspend fun check() {
        runCatching {
            val dirs = owner.getStorageManager()
            // runInterruptible lets cancelling the calling coroutine interrupt the blocking clear.
            runInterruptible(Dispatchers.IO) {
                dirs.clearCache()
            }
        }.onSuccess {
            withContext(Dispatchers.Main) {
                SetCacheDirSizeCoroutine(owner).run()
            }
        }
    }
}
