package app.db.dao

import actions.DaoIdAction
import actions.DaoValueAction
import adapters.FieldMapper
import android.os.CancellationSignal
import app.model.ExtensionInfo
import app.model.FolderDraft
import app.model.ServerConfig
import converters.ValueConverter
import database.BaseDatabase
import database.SqlQuery
import extensions.FragmentExtensions
import java.util.Date
import ru.zenvavo.client.db.LibDatabase
import timing.Lifetimes

class ReportSyncRepository(db: LibDatabase) {

    val valueConverter = ValueConverter(6)
    val fieldMapper = FieldMapper(6)
    val database: BaseDatabase = db
    val firstInsertAdapter = InsertAdapter(this, db, 0)
    val entityAdapter = EntityAdapter(db, 0)
    val secondInsertAdapter = InsertAdapter(this, db, 1)
    val thirdInsertAdapter = InsertAdapter(this, db, 2)
    val firstStatement = SharedStatement(db, 1)
    val secondStatement = SharedStatement(db, 2)
    val thirdStatement = SharedStatement(db, 3)
    val fourthStatement = SharedStatement(db, 4)
    val fifthStatement = SharedStatement(db, 5)
    val sixthStatement = SharedStatement(db, 0)

    companion object {

        @JvmStatic
        suspend fun syncUserState(dao: ReportSyncRepository) {
            FragmentExtensions.execute(dao.database, DaoAction(dao, 3))
            FragmentExtensions.execute(dao.database, DaoValueAction(dao, 7, "user_state"))
        }

        @JvmStatic
        suspend fun syncItems(dao: ReportSyncRepository, data: ArrayList<FolderDraft>) {
            FragmentExtensions.execute(dao.database, DaoAction(dao, 2))
            // With an empty list only the action at 45 runs.
            for (item in data) {
                FragmentExtensions.execute(dao.database, DaoValueAction(dao, 3, item))
            }
        }

        @JvmStatic
        suspend fun syncImageServers(dao: ReportSyncRepository, currentUrlList: List<ServerConfig>) {
            FragmentExtensions.execute(dao.database, DaoAction(dao, 0))
            FragmentExtensions.execute(dao.database, DaoValueAction(dao, 7, "image_servers"))
            // Read once so every server in this batch gets the same lastSyncTime.
            val now = Date().time
            for (item in currentUrlList) {
                item.lastSyncTime = now
                FragmentExtensions.execute(dao.database, DaoValueAction(dao, 5, item))
            }
        }

        @JvmStatic
        suspend fun syncReportTypes(dao: ReportSyncRepository, remoteItems: List<ExtensionInfo>) {
            val query = SqlQuery.create(0, "SELECT * FROM report_types")
            val localItems: List<ExtensionInfo>? = FragmentExtensions.query(
                dao.database,
                false,
                CancellationSignal(),
                QueryCallable(dao, query, 3)
            )

            // One timestamp is shared by all records inserted in this pass.
            val now = Date().time

            for (remoteItem in remoteItems) {
                // Matches by id and takes the first hit. A null query result leaves every remote
                // item without a local match, so each one is inserted.
                var localItem = localItems?.find { it.id == remoteItem.id }

                // Локальная запись удаляется, если её время обновления проходит проверку
                if (localItem != null && com.bumptech.glide.g_2.k0(localItem.updateTime, Lifetimes.STANDARD)) {
                    FragmentExtensions.execute(dao.database, DaoIdAction(1, localItem.id, dao))
                    localItem = null
                }

                // Only missing or just-removed records are written. A local record that survives
                // the check keeps its own data, and local ids absent from remoteItems are left in
                // place.
                if (localItem == null) {
                    // Устанавливаем текущее время обновления перед вставкой
                    remoteItem.updateTime = now
                    FragmentExtensions.execute(dao.database, DaoValueAction(dao, 6, remoteItem))
                }
            }
        }
    }
}
