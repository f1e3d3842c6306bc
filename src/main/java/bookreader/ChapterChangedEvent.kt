package bookreader

import app.events.UiEvent
import models.BookChapter

/** A chapter was loaded: the chapters before and after it (null at either end). */
class ChapterChangedEvent(val previousChapter: BookChapter?, val nextChapter: BookChapter?) : UiEvent
