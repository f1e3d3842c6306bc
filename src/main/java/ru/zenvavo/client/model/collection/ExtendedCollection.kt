/*
 * Extends Collection with a slug, summary, tags, owner, hidden flag and content blocks, and passes
 * the shared fields to the base constructor. Its equals and hashCode run the base version first,
 * then fold in the six extra properties.
 */
package ru.zenvavo.client.model.collection

import app.collection2.CollectionBlock
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.user.LibUser

class ExtendedCollection(
    id: Long,
    name: String,
    itemCount: Int,
    description: String?,
    rating: Int,
    likeCount: Int,
    commentCount: Int,
    updatedAt: Long,
    isPrivate: Boolean,
    isFavourite: Boolean,
    isSubscribed: Boolean,
    vote: VoteData?,
    val slug: String,
    val summary: String?,
    val tags: List<*>?,
    val owner: LibUser,
    var isHidden: Boolean,
    val items: List<CollectionBlock>?,
) : Collection(
    id,
    name,
    itemCount,
    description,
    rating,
    likeCount,
    commentCount,
    updatedAt,
    isPrivate,
    isFavourite,
    isSubscribed,
    vote,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires both sides to be ExtendedCollection; the base equals then checks the twelve
        // shared properties before the extra ones.
        if (other !is ExtendedCollection) return false
        if (!super.equals(other)) return false

        if (slug != other.slug) return false
        if (summary != other.summary) return false
        if (tags != other.tags) return false
        if (owner != other.owner) return false
        if (isHidden != other.isHidden) return false
        // List equality goes element by element, so comparing items depends on CollectionBlock's
        // equals.
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        // Starting from the base hash keeps hashCode in step with equals, because objects equal
        // here are also equal in the base and so share its hash.
        var result = super.hashCode()
        result = 31 * result + slug.hashCode()
        result = 31 * result + (summary?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + owner.hashCode()
        result = 31 * result + isHidden.hashCode()
        result = 31 * result + (items?.hashCode() ?: 0)
        return result
    }
}
