package app.db.dao

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.reader.progress.DownloadInfo
import app.reader.progress.EpisodeDownload

/**
 * Delete or update adapter picked by kind: 0 deletes an EpisodeDownload from chapter_download_queue
 * by id, 1 deletes a DownloadInfo from manga_download_queue by slugUrl, 2 rewrites an
 * EpisodeDownload's row in chapter_download_queue.
 */
class DaoHelper(db: RoomDatabase, private val kind: Int) : EntityDeletionOrUpdateAdapter<Any>(db) {

    override fun createQuery(): String = when (kind) {
        0 -> "DELETE FROM `chapter_download_queue` WHERE `id` = ?"
        1 -> "DELETE FROM `manga_download_queue` WHERE `slugUrl` = ?"
        else -> "UPDATE OR ABORT `chapter_download_queue` SET " +
            EPISODE_COLUMNS.split(",").joinToString(",") { "$it = ?" } + " WHERE `id` = ?"
    }

    override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        when (kind) {
            0 -> statement.bindLong(1, (entity as EpisodeDownload).hashCode.toLong())
            1 -> statement.bindString(1, (entity as DownloadInfo).slugUrl)
            else -> {
                val episode = entity as EpisodeDownload
                bindEpisode(statement, episode)
                statement.bindLong(19, episode.hashCode.toLong())
            }
        }
    }
}
