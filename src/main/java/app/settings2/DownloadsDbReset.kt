/*
 * Runs a write task with code 2 on the search DAO's database, then runs SetLabelCoroutine on the
 * main thread; nothing catches errors here, so they reach the launching coroutine.
 */
package app.settings2

import app.common.executeWrite
import app.db.dao.DaoTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadsDbReset(
    private val owner: CacheSettingsFragment
) {
    suspend fun reset() {
        val searchDao = owner.db.searchDao()
        executeWrite(searchDao.database, DaoTask(2, searchDao))
        withContext(Dispatchers.Main) {
            SetLabelCoroutine(owner).run()
        }
    }
}
