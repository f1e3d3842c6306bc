package app.source

import app.comment.CommentTarget
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter

/** A chapter of [media] that a comment or notification points at; [bid] is its branch, if known. */
class ChapterSource(@JvmField val media: Media, val chapter: Chapter, val bid: Long?) : CommentTarget
