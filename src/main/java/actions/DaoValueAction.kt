package actions

import app.db.dao.FilterDao
import app.db.dao.ReportSyncRepository
import app.db.dao.run
import java.util.concurrent.Callable

/**
 * One DAO write with [argument], picked by [kind]. On a ReportSyncRepository: 3 inserts a
 * FolderDraft, 4 a UserProfile, 5 a ServerConfig, 6 an ExtensionInfo, 7 resets the id counter of
 * the table named by [argument]. On a FilterDao: 9 inserts a FilterEntity array, 10 a FilterGroupEntity array,
 * 11 one IndexedFilter and returns its row id. Callers run it in a transaction.
 */
class DaoValueAction(private val target: Any, private val kind: Int, private val argument: Any?) : Callable<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun call(): Any? {
        when (kind) {
            3 -> (target as ReportSyncRepository).firstInsertAdapter.insert(argument)
            4 -> (target as ReportSyncRepository).entityAdapter.insert(argument!!)
            5 -> (target as ReportSyncRepository).secondInsertAdapter.insert(argument)
            6 -> (target as ReportSyncRepository).thirdInsertAdapter.insert(argument)
            7 -> (target as ReportSyncRepository).sixthStatement.run(argument)
            9 -> (target as FilterDao).insertAdapter.insert(argument as Array<Any>)
            10 -> (target as FilterDao).entityAdapter.insert(argument as Array<Any>)
            11 -> return (target as FilterDao).nonReplacingEntityAdapter.insertAndReturnId(argument!!)
            else -> throw IllegalArgumentException("No action for kind $kind")
        }
        return Unit
    }
}
