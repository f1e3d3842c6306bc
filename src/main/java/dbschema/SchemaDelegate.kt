/*
 * Gives Room's open helper the schema steps for LibDatabase. createAllTables runs each statement
 * in CREATE_TABLES, dropAllTables drops each name in TABLES, and onOpen passes the opened database
 * on to LibDatabase.onOpened. TABLES and CREATE_TABLES list the same twelve tables in the same
 * order, so every table that gets created is also one that dropAllTables removes.
 */
package dbschema

import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import ru.zenvavo.client.db.LibDatabase

/**
 * Creates and drops the tables of [ru.zenvavo.client.db.LibDatabase]. The columns are the ones
 * that the DAOs' own queries, inserts and cursor reads name.
 */
class SchemaDelegate(private val database: LibDatabase) : RoomOpenHelper.Delegate(VERSION) {

    /**
     * IF NOT EXISTS turns a statement into a no-op for a table that already exists, instead of an
     * error, so a rerun on a partly built schema still completes.
     */
    override fun createAllTables(db: SupportSQLiteDatabase) {
        for (sql in CREATE_TABLES) {
            db.execSQL(sql)
        }
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        for (table in TABLES) {
            // IF EXISTS lets the loop run over a schema where some tables were never created. The
            // backticks quote each name as an identifier.
            db.execSQL("DROP TABLE IF EXISTS `$table`")
        }
    }

    /**
     * Left empty, so nothing is seeded after creation and every table starts with no rows.
     */
    override fun onCreate(db: SupportSQLiteDatabase) {
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        // Runs on each open of the database and hands db to LibDatabase.
        database.onOpened(db)
    }

    companion object {
        /** Two migrations lead here (1 to 2, 2 to 3), so the current schema is version 3. */
        const val VERSION = 3

        /**
         * Must stay in step with CREATE_TABLES. A table created there but missing here would
         * survive dropAllTables.
         */
        val TABLES = arrayOf(
            "search", "filters_groups", "filters", "junction_group_filters", "user_state", "image_servers",
            "report_types", "manga_history", "folders", "download_queue", "manga_download_queue",
            "chapter_download_queue"
        )

        /**
         * An INTEGER PRIMARY KEY column aliases SQLite's rowid, so inserting a null id yields the
         * next rowid. With AUTOINCREMENT, in filters, user_state and image_servers, ids of deleted
         * rows are never reused. junction_group_filters has a composite key, so a given pair of
         * tag and filterIndex appears only once, while either value alone may repeat. `order`
         * needs its backticks because ORDER is an SQL keyword.
         */
        val CREATE_TABLES = arrayOf(
            "CREATE TABLE IF NOT EXISTS `search` (`hashId` INTEGER PRIMARY KEY, `name` TEXT, `imageUrl` TEXT, " +
                "`slugUrl` TEXT, `type` TEXT, `model` TEXT, `rating` TEXT, `source` TEXT, `id` INTEGER, `year` TEXT, " +
                "`status` TEXT, `writeTime` TEXT)",
            "CREATE TABLE IF NOT EXISTS `filters_groups` (`tag` TEXT PRIMARY KEY, `title` TEXT, `type` TEXT, " +
                "`writeTime` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `filters` (`filterIndex` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, " +
                "`filterId` TEXT, `siteIds` TEXT, `desc` TEXT, `threeState` INTEGER, `tag` TEXT)",
            "CREATE TABLE IF NOT EXISTS `junction_group_filters` (`tag` TEXT, `filterIndex` INTEGER, " +
                "PRIMARY KEY(`tag`, `filterIndex`))",
            "CREATE TABLE IF NOT EXISTS `user_state` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `username` TEXT, " +
                "`avatar` TEXT, `email` TEXT, `firstAuthTime` INTEGER, `lastAuthTime` INTEGER, `writeTime` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `image_servers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `serverId` TEXT, " +
                "`url` TEXT, `siteIds` TEXT, `createdTime` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `report_types` (`id` INTEGER PRIMARY KEY, `name` TEXT, `label` TEXT, " +
                "`permissions` TEXT, `commentRequired` INTEGER, `description` TEXT, `nameSpaces` TEXT, " +
                "`order` INTEGER, `createdTime` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `manga_history` (`id` INTEGER PRIMARY KEY, `name` TEXT, `imageUrl` TEXT, " +
                "`slugUrl` TEXT, `type` TEXT, `model` TEXT, `source` TEXT, `contentId` INTEGER, `localVersion` INTEGER, " +
                "`isFinished` INTEGER, `writeTime` INTEGER, `volume` TEXT, `number` TEXT, `branchId` INTEGER, " +
                "`teamLabel` TEXT, `progress` INTEGER, `totalProgress` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `folders` (`id` INTEGER PRIMARY KEY, `name` TEXT, `count` INTEGER, " +
                "`notify` INTEGER, `color` INTEGER, `textColor` INTEGER, `siteIds` TEXT)",
            "CREATE TABLE IF NOT EXISTS `download_queue` (`id` INTEGER PRIMARY KEY, `slug` TEXT, `rootId` INTEGER, " +
                "`url` TEXT, `name` TEXT, `downloaded` INTEGER, `total` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `manga_download_queue` (`slugUrl` TEXT PRIMARY KEY, `id` INTEGER, " +
                "`name` TEXT, `cover` TEXT, `model` TEXT, `sourceId` TEXT, `path` TEXT, `readyBytes` INTEGER, " +
                "`totalBytes` INTEGER, `readyCount` INTEGER, `totalCount` INTEGER, `allNetworks` INTEGER, " +
                "`data` TEXT, `progress` INTEGER, `updated_at` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `chapter_download_queue` (`id` INTEGER PRIMARY KEY, " +
                "`rootSlug` TEXT, `contentId` INTEGER, `branchId` INTEGER, `sourceId` TEXT, `branchName` TEXT, " +
                "`volume` TEXT, `number` TEXT, `itemNumber` INTEGER, `server` TEXT, `readyCount` INTEGER, " +
                "`totalCount` INTEGER, `data` TEXT, `readyBytes` INTEGER, `totalBytes` INTEGER, `error` TEXT, " +
                "`progress` INTEGER, `writeTime` INTEGER)"
        )
    }
}
