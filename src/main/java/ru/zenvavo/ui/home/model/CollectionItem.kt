package ru.zenvavo.ui.home.model

import app.comment.CommentTarget
import ru.zenvavo.client.model.collection.Collection

/** A collection's card: up to three of [images] are shown as its stacked covers; also what a comment was written on. */
data class CollectionItem(
    val collection: Collection,
    val images: Array<String>?,
) : CommentTarget
