/*
 * Empties the cache tables inside a transaction, writes to the tag table, clears the local manga
 * source, and on success runs CacheClearedNotifier on the main thread.
 */
package app.settings2

import app.common.executeWrite
import app.db.dao.CacheDaoTask
import app.db.dao.DaoTask
import app.extensions.executeInTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CacheClearer(
    private val owner: CacheSettingsFragment
) {
    suspend fun clear() {
        // runCatching swallows any exception, so a failure in one step skips the later steps and
        // the notifier without reporting anything.
        runCatching {
            val cacheDao = owner.db.cacheDao()
            executeInTransaction(cacheDao.database, CacheDaoTask(1, cacheDao))
            val tagDao = owner.db.tagDao()
            executeWrite(tagDao.database, DaoTask(0, tagDao))
            owner.localMangaSource.clear()
        }.onSuccess {
            // The notifier shows a toast and restarts the activity, so it is moved off the IO
            // dispatcher onto the main thread.
            withContext(Dispatchers.Main) {
                CacheClearedNotifier(owner).run()
            }
        }
    }
}
