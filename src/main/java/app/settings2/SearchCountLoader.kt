/*
 * Counts the rows of the search table with a raw query through the search DAO, then passes the
 * count and the binding to SetCountLabelCoroutine on the main thread.
 */
package app.settings2

import android.os.CancellationSignal
import app.common.executeQuery
import app.db.SqlQuery
import app.db.dao.SearchDaoQuery
import app.ui.binding.CacheSettingsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchCountLoader(
    private val owner: CacheSettingsFragment,
    private val callback: CacheSettingsBinding
) {
    suspend fun load() {
        val searchDao = owner.db.searchDao()
        val query = SqlQuery.acquire(0, "SELECT COUNT(*) FROM search")
        // Each call creates a fresh CancellationSignal and keeps it nowhere else, so nothing in
        // this class can cancel the query once it starts.
        val signal = CancellationSignal()
        val count: Int = executeQuery(searchDao.database, false, signal, SearchDaoQuery(searchDao, query, 0))
        withContext(Dispatchers.Main) {
            SetCountLabelCoroutine(callback, count, owner).run()
        }
    }
}
