package app.source

import app.comment.CommentTarget
import ru.zenvavo.client.model.media.Media

/** The media a comment or notification points at. */
class MediaSource(@JvmField val media: Media) : CommentTarget
