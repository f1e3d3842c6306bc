package ru.zenvavo.client.db

import androidx.room.Room
import app.db.dao.DownloadQueueDao
import app.reader.progress.EpisodeDownload
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibDatabaseTest {

    @Test
    fun queuedChapterIsReadBackBySlug() {
        // Built as the app's provider builds it.
        val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), LibDatabase::class.java, "database")
            .addMigrations(LibDatabase.FIRST_MIGRATION, LibDatabase.SECOND_MIGRATION)
            .build()
        try {
            val dao = db.folderDao()
            val chapter = EpisodeDownload(
                "some-title", 5L, 7L, "1", "Team", "1", "3", 2, "main", 4, 10, "{}", 100L, 200L, null, 1000L
            )
            val chapters = runBlocking {
                DownloadQueueDao.insertChapter(dao, chapter)
                dao.getChapterQueueByRootSlug("some-title")
            }

            assertEquals(1, chapters.size)
            val read = chapters[0]
            assertEquals(chapter.hashCode, read.hashCode)
            assertEquals(5L, read.bookId)
            assertEquals(7L, read.chapterId)
            assertEquals("Team", read.rootId)
            assertEquals(4, read.current)
            assertEquals(10, read.total)
            assertEquals(1000L, read.timestamp)
        } finally {
            db.close()
        }
    }
}
