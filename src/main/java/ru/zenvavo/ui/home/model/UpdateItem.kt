package ru.zenvavo.ui.home.model

import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter

/** A cover card that also names a chapter; a click opens the reader at that chapter. */
class UpdateItem(
    media: Media,
    val chapter: Chapter?,
) : MediaCardItem(media)
