package ru.zenvavo.ui.home.model

import ru.zenvavo.client.model.media.Media

/**
 * A title's cover card in a home-screen row. A loading card has no media and shows the shimmer
 * placeholder in its place.
 */
open class MediaCardItem(
    val media: Media? = null,
    val isLoading: Boolean = false,
)
