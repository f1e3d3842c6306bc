package commentparcels

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.client.model.comment.StickyInfo
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.user.LibUser

/** Reads a Comment in the order Comment.writeToParcel writes it. */
class CommentCreator : Parcelable.Creator<Comment> {

    override fun createFromParcel(parcel: Parcel): Comment {
        val id = parcel.readLong()
        val content = parcel.readString().toString()
        val createdAt = parcel.readLong()
        val level = parcel.readInt()
        val parentId = parcel.readValue(Long::class.java.classLoader) as? Long
        val rootId = parcel.readValue(Long::class.java.classLoader) as? Long
        val type = parcel.readInt()
        val author = ParcelCompat.readParcelable(parcel, LibUser::class.java.classLoader, LibUser::class.java)!!
        val vote = ParcelCompat.readParcelable(parcel, VoteData::class.java.classLoader, VoteData::class.java)
        val signature = parcel.readString().toString()
        val updatedAt = parcel.readLong()
        val sticky = ParcelCompat.readParcelable(parcel, StickyInfo::class.java.classLoader, StickyInfo::class.java)
        return Comment(id, content, createdAt, level, parentId, rootId, type, author, vote, signature, updatedAt, sticky)
    }

    override fun newArray(size: Int): Array<Comment?> = arrayOfNulls(size)
}
