package chapterevents

import app.events.UiEvent
import models.BookChapter

/** A chapter picked in the reader's chapter list, to be opened. */
class OpenChapterEvent(val chapter: BookChapter) : UiEvent
