package app.reader2

import java.util.concurrent.atomic.AtomicBoolean
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team

/**
 * The reader's session in its view model (ReaderViewModel2.session): the open title, chapter and its
 * neighbours, branch, team and pages. Written from its one use, the reader's clean-up on leaving
 * (ReaderActivity's onDestroy, closeReaderFlow, finishWithReaderIntent), which resets each field.
 */
class ReaderSession {
    var media: Media? = null
    var pages: List<Any?>? = null
    var branch: Branch? = null
    var chapter: Chapter? = null
    var team: Team? = null
    var mediaId: Long = -1L
    val isLoaded = AtomicBoolean(false)
    var chapterId: Long = -1L
    var previousChapter: Chapter? = null
    var lastPage: Any? = null
    var nextChapter: Chapter? = null
}
