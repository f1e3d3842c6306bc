/*
 * Clears the image loader's disk cache and, only if that does not throw, runs
 * SetCacheSizeLabelCoroutine on the main thread.
 */
package app.settings2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageCacheFlusher(
    private val owner: CacheSettingsFragment
) {
    suspend fun flush() {
        runCatching {
            owner.getStorageManager().imageLoader.diskCache.clear()
        }.onSuccess {
            withContext(Dispatchers.Main) {
                SetCacheSizeLabelCoroutine(owner).run()
            }
        }
    }
}
