/*
 * Keeps locally stored profiles, folders, image servers and report types in step with incoming
 * data, using Room through CoroutinesRoom.execute. Writes pass true as the transaction flag and
 * reads pass false with a fresh CancellationSignal. Each companion sync first runs a
 * TransactionRunner with its own code, then writes incoming rows one execute call at a time.
 * Report types are reconciled against the rows already stored, while folders and image servers are
 * written as they arrive.
 */
package app.db.dao

import actions.DaoIdAction
import actions.DaoValueAction
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.model.ExtensionInfo
import app.model.FolderDraft
import app.model.ServerConfig
import app.model.UserProfile
import converters.ArrayConverter
import java.util.Date
import ru.zenvavo.client.db.LibDatabase
import serializers.ListSerializer
import timing.Lifetimes

class ReportSyncRepository(db: LibDatabase) {

    val valueConverter = ArrayConverter(6)
    val fieldMapper = ListSerializer(6)
    val database: RoomDatabase = db
    /**
     * The UpsertAdapter and SharedDeleteStatement fields differ only by the integer code passed
     * with the database; sixthStatement takes code 0, while the other statements take 1 to 5.
     */
    val firstInsertAdapter = UpsertAdapter(this, db, 0)
    val entityAdapter = InsertionAdapter(db, 0)
    val secondInsertAdapter = UpsertAdapter(this, db, 1)
    val thirdInsertAdapter = UpsertAdapter(this, db, 2)
    val firstStatement = SharedDeleteStatement(db, 1)
    val secondStatement = SharedDeleteStatement(db, 2)
    val thirdStatement = SharedDeleteStatement(db, 3)
    val fourthStatement = SharedDeleteStatement(db, 4)
    val fifthStatement = SharedDeleteStatement(db, 5)
    val sixthStatement = SharedDeleteStatement(db, 0)

    /** Writes the signed-in user's row; a row with the same id is replaced. */
    suspend fun saveProfile(profile: UserProfile) {
        CoroutinesRoom.execute(database, true, DaoValueAction(this, 4, profile))
    }

    /** Every stored folder, mapped by [HistoryQueryCallable] kind 1. */
    suspend fun getFoldersWithMediaIds(): List<FolderDraft>? = readAll("SELECT * FROM folders", 1) as List<FolderDraft>?

    /** Every stored image server, mapped by kind 2. */
    suspend fun getAllExtensions(): List<ServerConfig>? = readAll("SELECT * FROM image_servers", 2) as List<ServerConfig>?

    /** Every stored report type, mapped by kind 3. */
    suspend fun getAllReportTypes(): List<ExtensionInfo>? = readAll("SELECT * FROM report_types", 3) as List<ExtensionInfo>?

    private suspend fun readAll(sql: String, kind: Int): Any? = CoroutinesRoom.execute(
        database, false, CancellationSignal(), HistoryQueryCallable(this, RoomSQLiteQuery.acquire(sql, 0), kind)
    )

    companion object {

        @JvmStatic
        suspend fun syncUserState(dao: ReportSyncRepository) {
            // Each CoroutinesRoom.execute call with true runs in its own transaction, so the
            // TransactionRunner step and the value action that follows do not commit together.
            CoroutinesRoom.execute(dao.database, true, TransactionRunner(dao, 3))
            CoroutinesRoom.execute(dao.database, true, DaoValueAction(dao, 7, "user_state"))
        }

        @JvmStatic
        suspend fun syncItems(dao: ReportSyncRepository, data: ArrayList<FolderDraft>) {
            // Items are written with one execute call each, so a failure partway through leaves
            // the earlier items and the TransactionRunner step already stored.
            CoroutinesRoom.execute(dao.database, true, TransactionRunner(dao, 2))
            for (item in data) {
                CoroutinesRoom.execute(dao.database, true, DaoValueAction(dao, 3, item))
            }
        }

        @JvmStatic
        suspend fun syncImageServers(dao: ReportSyncRepository, currentUrlList: List<ServerConfig>) {
            CoroutinesRoom.execute(dao.database, true, TransactionRunner(dao, 0))
            CoroutinesRoom.execute(dao.database, true, DaoValueAction(dao, 7, "image_servers"))
            // The timestamp is taken once, so every server in this batch gets the same
            // lastSyncTime, for example three servers all stamped with one millisecond value.
            val now = Date().time
            for (item in currentUrlList) {
                // This changes the caller's ServerConfig objects before they are written.
                item.lastSyncTime = now
                CoroutinesRoom.execute(dao.database, true, DaoValueAction(dao, 5, item))
            }
        }

        @JvmStatic
        suspend fun syncReportTypes(dao: ReportSyncRepository, remoteItems: List<ExtensionInfo>) {
            // Local rows are read once, before the loop, so deletes and inserts made inside the
            // loop never show up in localItems.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM report_types", 0)
            @Suppress("UNCHECKED_CAST")
            val localItems = CoroutinesRoom.execute(
                dao.database,
                false,
                CancellationSignal(),
                HistoryQueryCallable(dao, query, 3)
            ) as List<ExtensionInfo>?

            val now = Date().time

            for (remoteItem in remoteItems) {
                // If localItems is null or has no row with this id, the remote item goes straight
                // to the insert below.
                var localItem = localItems?.find { it.id == remoteItem.id }

                // Локальная запись удаляется, если её время обновления проходит проверку
                if (localItem != null && com.bumptech.glide.g_2.k0(localItem.updateTime, Lifetimes.STANDARD)) {
                    CoroutinesRoom.execute(dao.database, true, DaoIdAction(1, localItem.id, dao))
                    // Clearing localItem makes the next check insert the remote item in place of
                    // the deleted row.
                    localItem = null
                }

                // When a local row exists and fails the check, it is kept and the remote item is
                // skipped; for example, a stored id 5 stays and the remote id 5 is not written.
                if (localItem == null) {
                    // Устанавливаем текущее время обновления перед вставкой
                    remoteItem.updateTime = now
                    // Every insert from one call shares the same now value.
                    CoroutinesRoom.execute(dao.database, true, DaoValueAction(dao, 6, remoteItem))
                }
            }
        }
    }
}
