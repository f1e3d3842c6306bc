/*
 * Rebuilds a Chapter from a Parcel by reading ten fields in the same order they were written.
 * Among them is a nested list of branches, which is decoded with Branch.CREATOR.
 */
package app.manga.data

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

class ChapterCreator : Parcelable.Creator<Chapter> {
    override fun createFromParcel(source: Parcel): Chapter {
        val motherId: Long = source.readLong()
        // Calling toString on a null read yields the text "null" rather than null. The same holds
        // for the next two strings.
        val mangaId: String = source.readString().toString()
        val releaseStatusId: String = source.readString().toString()
        val manga: String = source.readString().toString()
        val user: Int = source.readInt()
        val user2: List<Branch>? = source.createTypedArrayList(Branch.CREATOR)
        val isPaid: Int = source.readInt()
        val element: String? = source.readString()
        // Any nonzero byte reads as true.
        val team: Boolean = source.readByte() != 0.toByte()
        val urlSegment: String? = source.readString()
        return Chapter(motherId, mangaId, releaseStatusId, manga, user, user2, isPaid,
            element, team, urlSegment)
    }

    override fun newArray(size: Int): Array<Chapter?> = arrayOfNulls(size)
}
