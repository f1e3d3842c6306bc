package ru.zenvavo.ui.home.model

import ru.zenvavo.client.model.collection.Collection

/** A collection's card: up to three of [images] are shown as its stacked covers. */
data class CollectionItem(
    val collection: Collection,
    val images: Array<String>?,
)
