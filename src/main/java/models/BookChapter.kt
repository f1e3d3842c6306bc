package models

/** The book reader's chapter: the title's chapter as the chapter list reads it. */
typealias BookChapter = ru.zenvavo.client.model.media.manga.Chapter
