package ru.zenvavo.ui.home.model

import ru.zenvavo.client.model.media.Media

/** A row of the top-views columns: the title with its view count; [hot] marks a hot column. */
data class ItemData(
    val media: Media?,
    val views: Long,
    val kind: Int,
    val hot: Boolean,
)
