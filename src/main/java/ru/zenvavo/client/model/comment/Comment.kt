/*
 * Holds one comment with its author, position fields (level, parentId, rootId), optional vote and
 * sticky info, and gives it value equality and Parcel support. equals and hashCode both cover all
 * twelve constructor fields, so the two stay consistent. writeToParcel streams the same fields in
 * declaration order, and CommentCreator must read them back in exactly that order.
 */
package ru.zenvavo.client.model.comment

import commentparcels.CommentCreator
import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.user.LibUser

class Comment(
    val id: Long,
    val content: String = "",
    val createdAt: Long = 0,
    val level: Int = 0,
    val parentId: Long? = null,
    val rootId: Long? = null,
    val type: Int = 1,
    val author: LibUser,
    var vote: VoteData? = null,
    val signature: String,
    val updatedAt: Long,
    val sticky: StickyInfo? = null
) : Parcelable {

    /**
     * Because vote is a var, replacing it changes both equality and the hash, so a Comment should
     * not be changed while it is a key in a hash-based set or map.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is Comment -> {
                false
            }
            id != other.id -> false
            other.content != content -> false
            other.createdAt != createdAt -> false
            other.level != level -> false
            other.parentId != parentId -> false
            other.rootId != rootId -> false
            other.type != type -> false
            other.author != author -> false
            other.vote != vote -> false
            other.signature != signature -> false
            other.updatedAt != updatedAt -> false
            other.sticky != sticky -> false
            else -> true
        }
    }

    /**
     * Folds the fields in declaration order with multiplier 31, each null counting as 0; the
     * nested let steps amount to 31 * previous + next for every field.
     */
    override fun hashCode(): Int {
        return ((id.hashCode() * 31 + content.hashCode()) * 31).let {
            ((it + createdAt.hashCode()) * 31 + level) * 31
        }.let {
            it + (parentId?.hashCode() ?: 0)
        }.let {
            it * 31 + (rootId?.hashCode() ?: 0)
        }.let {
            (it * 31 + type) * 31
        }.let {
            it + author.hashCode()
        }.let {
            (it * 31 + (vote?.hashCode() ?: 0))
        }.let {
            (it * 31 + signature.hashCode()) * 31
        }.let {
            (it + updatedAt.hashCode())
        }.let {
            it * 31 + (sticky?.hashCode() ?: 0)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeLong(id)
        parcel.writeString(content)
        parcel.writeLong(createdAt)
        parcel.writeInt(level)
        // writeValue tags each nullable id with its type, so a null parentId or rootId survives
        // the round trip instead of turning into 0.
        parcel.writeValue(parentId)
        parcel.writeValue(rootId)
        parcel.writeInt(type)
        parcel.writeParcelable(author, flags)
        parcel.writeParcelable(vote, flags)
        parcel.writeString(signature)
        parcel.writeLong(updatedAt)
        parcel.writeParcelable(sticky, flags)
    }

    companion object {
        @JvmField
        val CREATOR = CommentCreator()
    }
}
