/*
 * Checks that queuing a chapter that is already in the download queue updates its stored entry
 * rather than adding a second one. The entry keeps the retryCount from the first insert and takes
 * the current progress from the second. The database is built with the same name and migrations as
 * the app's own.
 */
package ru.zenvavo.client.db

import androidx.room.Room
import app.db.dao.DownloadQueueDao
import app.reader.progress.EpisodeDownload
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibDatabaseTest {

    @Test
    fun aChapterQueuedAgainUpdatesItsStoredEntry() {
        // Built as the app's provider builds it.
        val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), LibDatabase::class.java, "database")
            .addMigrations(LibDatabase.FIRST_MIGRATION, LibDatabase.SECOND_MIGRATION)
            .build()
        try {
            val dao = db.folderDao()
            // Each call builds the same chapter, and the calls differ only in current.
            fun chapter(current: Int) = EpisodeDownload(
                "some-title", 5L, 7L, "1", "Team", "1", "3", 2, "main", current, 10, "{}", 100L, 200L, null, 1000L
            )
            val again = chapter(10)
            val chapters = runBlocking {
                // Only the first entry carries retries, so a kept count of 3 can come only from
                // it.
                DownloadQueueDao.insertChapter(dao, chapter(4).apply { retryCount = 3 })
                DownloadQueueDao.insertChapter(dao, again)
                dao.getChapterQueueByRootSlug("some-title")
            }
            // the same chapter's entry is updated in place, keeping the retries it had
            assertTrue(again.parallelChapters)
            // A list of one confirms that no duplicate row was added.
            assertEquals(listOf(3), chapters.map { it.retryCount })
            // with the progress it was queued again with
            assertEquals(listOf(10), chapters.map { it.current })
        } finally {
            // Closed even when an assertion fails.
            db.close()
        }
    }
}
