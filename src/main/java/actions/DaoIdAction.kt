package actions

import app.db.dao.ReportSyncRepository
import app.db.dao.run
import java.util.concurrent.Callable

/**
 * Deletes the report type [id] (kind 1, the only kind). Callers run it in a transaction.
 */
class DaoIdAction(@Suppress("UNUSED_PARAMETER") kind: Int, private val id: Long, private val dao: ReportSyncRepository) :
    Callable<Unit> {
    override fun call() {
        dao.firstStatement.run(id)
    }
}
