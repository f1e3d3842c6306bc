package app.source

import app.comment.CommentTarget
import ru.zenvavo.client.model.media.Media

/** The media a comment or notification points at. */
class MediaSource(val media: Media) : CommentTarget
