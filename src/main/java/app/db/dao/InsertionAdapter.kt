/*
 * Room insertion adapters for several tables, chosen by kind. createQuery builds each kind's SQL,
 * prefixed with OR REPLACE or OR ABORT according to replace. bind casts the entity to that kind's
 * type and fills the placeholders by position, so the column lists and bind orders must stay in
 * step. Episode rows are bound by bindEpisode, which DaoHelper's update also reuses; there it
 * binds the row id at placeholder 19, after the 18 columns of EPISODE_COLUMNS.
 */
package app.db.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.db.entity.FilterGroupEntity
import app.db.entity.IndexedFilter
import app.model.UserProfile
import app.reader.progress.DownloadInfo
import app.reader.progress.EpisodeDownload

/**
 * Insert adapter picked by kind: 0 UserProfile into user_state, 1 EpisodeDownload into chapter_download_queue, 2 DownloadInfo into
 * manga_download_queue, 4 FilterGroupEntity into filters_groups, 5 IndexedFilter into
 * junction_group_filters. With [replace] a clashing row is replaced, otherwise the insert aborts.
 */
class InsertionAdapter(db: RoomDatabase, private val kind: Int, private val replace: Boolean = true) :
    EntityInsertionAdapter<Any>(db) {

    override fun createQuery(): String {
        val insert = if (replace) "INSERT OR REPLACE INTO " else "INSERT OR ABORT INTO "
        return when (kind) {
            // nullif turns a userId of 0 into NULL in the id column; any other id is stored as
            // given.
            0 -> insert + "`user_state` (`id`,`username`,`avatar`,`email`,`firstAuthTime`,`lastAuthTime`,`writeTime`) " +
                "VALUES (nullif(?, 0),?,?,?,?,?,?)"
            // Eighteen placeholders, one per column of EPISODE_COLUMNS; adding a column means
            // adding a placeholder here and a bind in bindEpisode.
            1 -> insert + "`chapter_download_queue` ($EPISODE_COLUMNS) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            // Fifteen columns and fifteen placeholders, bound in the same order below.
            2 -> insert + "`manga_download_queue` (`slugUrl`,`id`,`name`,`cover`,`model`,`sourceId`,`path`,`readyBytes`," +
                "`totalBytes`,`readyCount`,`totalCount`,`allNetworks`,`data`,`progress`,`updated_at`) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            // There is no kind 3: it and any kind above 5 throw here, before bind is reached.
            4 -> insert + "`filters_groups` (`writeTime`,`tag`,`title`,`type`) VALUES (?,?,?,?)"
            5 -> insert + "`junction_group_filters` (`tag`,`filterIndex`) VALUES (?,?)"
            else -> throw IllegalArgumentException("No insert for kind $kind")
        }
    }

    override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        // Each branch casts to its kind's type, so passing the wrong entity for the kind throws
        // ClassCastException.
        when (kind) {
            0 -> {
                val profile = entity as UserProfile
                statement.bindLong(1, profile.userId)
                statement.bindString(2, profile.username)
                // Nullable fields bind an explicit NULL when absent instead of leaving the
                // placeholder unset.
                profile.avatarUrl?.let { statement.bindString(3, it) } ?: statement.bindNull(3)
                profile.displayName?.let { statement.bindString(4, it) } ?: statement.bindNull(4)
                profile.lastLogin?.let { statement.bindLong(5, it) } ?: statement.bindNull(5)
                profile.createdAt?.let { statement.bindLong(6, it) } ?: statement.bindNull(6)
                // Binding is purely positional: displayName lands in email, lastLogin in
                // firstAuthTime, createdAt in lastAuthTime and expiresAt in writeTime.
                statement.bindLong(7, profile.expiresAt)
            }
            1 -> bindEpisode(statement, entity as EpisodeDownload)
            2 -> {
                val info = entity as DownloadInfo
                statement.bindString(1, info.slugUrl)
                statement.bindLong(2, info.id)
                statement.bindString(3, info.name)
                statement.bindString(4, info.cover)
                statement.bindString(5, info.model)
                statement.bindString(6, info.sourceId)
                statement.bindString(7, info.path)
                // From here downloadedBytesInfo fills readyBytes, combinePagesCount totalBytes,
                // completedCount readyCount, chapterCount totalCount, and total goes into
                // updated_at.
                statement.bindLong(8, info.downloadedBytesInfo)
                statement.bindLong(9, info.combinePagesCount)
                statement.bindLong(10, info.completedCount.toLong())
                statement.bindLong(11, info.chapterCount.toLong())
                // The flag is stored in allNetworks as 1 or 0.
                statement.bindLong(12, if (info.parallelChapters) 1L else 0L)
                statement.bindString(13, info.data)
                statement.bindLong(14, info.progress.toLong())
                statement.bindLong(15, info.total)
            }
            4 -> {
                val group = entity as FilterGroupEntity
                statement.bindLong(1, group.writeTime)
                statement.bindString(2, group.tag)
                group.title?.let { statement.bindString(3, it) } ?: statement.bindNull(3)
                group.type?.let { statement.bindString(4, it) } ?: statement.bindNull(4)
            }
            else -> {
                val link = entity as IndexedFilter
                // A filter with no tag is linked with a NULL tag rather than being skipped.
                link.tag?.let { statement.bindString(1, it) } ?: statement.bindNull(1)
                statement.bindLong(2, link.filterIndex.toLong())
            }
        }
    }
}

/** The columns of chapter_download_queue in the order [bindEpisode] binds them. */
internal const val EPISODE_COLUMNS = "`id`,`rootSlug`,`contentId`,`branchId`,`sourceId`,`branchName`,`volume`,`number`," +
    "`itemNumber`,`server`,`readyCount`,`totalCount`,`data`,`readyBytes`,`totalBytes`,`error`,`progress`,`writeTime`"

/**
 * Binds [episode] to placeholders 1 to 18 in the order of [EPISODE_COLUMNS]; the inverse of
 * DownloadQueueQuery's row mapping.
 */
internal fun bindEpisode(statement: SupportSQLiteStatement, episode: EpisodeDownload) {
    // The id column takes the episode's hashCode property, the same value DaoHelper matches on for
    // delete and update.
    statement.bindLong(1, episode.hashCode.toLong())
    statement.bindString(2, episode.rootSlug)
    statement.bindLong(3, episode.bookId)
    statement.bindLong(4, episode.chapterId)
    statement.bindString(5, episode.sourceId)
    // By position, rootId fills branchName, and further down extra fills error, retryCount fills
    // progress and timestamp fills writeTime.
    episode.rootId?.let { statement.bindString(6, it) } ?: statement.bindNull(6)
    statement.bindString(7, episode.volume)
    statement.bindString(8, episode.number)
    statement.bindLong(9, episode.order.toLong())
    statement.bindString(10, episode.server)
    statement.bindLong(11, episode.current.toLong())
    statement.bindLong(12, episode.total.toLong())
    statement.bindString(13, episode.data)
    statement.bindLong(14, episode.downloadedBytesInfo)
    statement.bindLong(15, episode.combinePagesCount)
    episode.extra?.let { statement.bindString(16, it) } ?: statement.bindNull(16)
    statement.bindLong(17, episode.retryCount.toLong())
    statement.bindLong(18, episode.timestamp)
}
