package app.db.dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import java.util.concurrent.Callable
import task.FileEntry

/**
 * DAO of the page download queue `download_queue`, whose rows are grouped by rootId.
 */
class RequestBuilder(db: RoomDatabase) {
    @JvmField
    val database: RoomDatabase = db

    private val deleteByRoot = SharedDeleteStatement(db, 12)

    suspend fun deleteById(id: Int) {
        CoroutinesRoom.execute(database, true, Callable { deleteByRoot.run(id.toLong()) })
    }

    /** Queues one page: [FileEntry.size] is the page's id, [FileEntry.version] its chapter's id. */
    suspend fun insert(entry: FileEntry) = write(
        "INSERT OR REPLACE INTO download_queue (id, slug, rootId, url, name, downloaded, total) VALUES (?,?,?,?,?,?,?)",
        entry.size, entry.key, entry.version, entry.url, entry.name, entry.downloaded, entry.total,
    )

    /** Stores how far the page has been downloaded and its full size. */
    suspend fun update(entry: FileEntry) =
        write("UPDATE download_queue SET downloaded = ?, total = ? WHERE id = ?", entry.downloaded, entry.total, entry.size)

    suspend fun delete(entry: FileEntry) = write("DELETE FROM download_queue WHERE id = ?", entry.size)

    /** Drops the queued pages of every chapter of the title [slug]. */
    suspend fun deleteBySlug(slug: String) = write("DELETE FROM download_queue WHERE slug = ?", slug)

    /** The queued pages of one chapter, in the order they were queued. */
    suspend fun getByRootId(rootId: Int): List<FileEntry> = select("rootId = ?", rootId)

    /** The queued pages of every chapter of the title [slug]. */
    suspend fun getBySlug(slug: String): List<FileEntry> = select("slug = ?", slug)

    private suspend fun write(sql: String, vararg args: Any?) {
        CoroutinesRoom.execute(database, true, Callable { database.openHelper.writableDatabase.execSQL(sql, args) })
    }

    private suspend fun select(where: String, arg: Any): List<FileEntry> =
        CoroutinesRoom.execute(database, false, Callable {
            database.query(SimpleSQLiteQuery("SELECT * FROM download_queue WHERE $where ORDER BY rowid", arrayOf(arg))).use { c ->
                val rows = ArrayList<FileEntry>(c.count)
                while (c.moveToNext()) {
                    rows.add(
                        FileEntry(
                            c.getString(c.getColumnIndexOrThrow("slug")),
                            c.getInt(c.getColumnIndexOrThrow("rootId")),
                            c.getString(c.getColumnIndexOrThrow("url")),
                            c.getString(c.getColumnIndexOrThrow("name")),
                            c.getInt(c.getColumnIndexOrThrow("id")),
                            c.getLong(c.getColumnIndexOrThrow("downloaded")),
                            c.getLong(c.getColumnIndexOrThrow("total")),
                        )
                    )
                }
                rows
            }
        })
}
