package items

import ru.zenvavo.client.model.media.manga.Chapter

/** The reader pager's row that opens [chapter]: reaching it puts the reader at the chapter's start. */
data class ChapterHeaderItem(val chapter: Chapter)
