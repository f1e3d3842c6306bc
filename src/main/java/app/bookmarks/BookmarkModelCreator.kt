/*
 * Rebuilds a BookmarkModel from a parcel by reading seven values in a fixed order: a media item,
 * then an optional bookmark, chapter, int, string pair and long, then a string. Each read must
 * stay in the same position as its matching write in the parcel, or the fields get the wrong
 * values.
 */
package app.bookmarks

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat
import ru.zenvavo.client.model.StringPair
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel

class BookmarkModelCreator : Parcelable.Creator<BookmarkModel> {
    /**
     * The media item is required, and a null read there throws through !!, while the other reads
     * may yield null.
     */
    override fun createFromParcel(parcel: Parcel): BookmarkModel = BookmarkModel(
        ParcelCompat.readParcelable(parcel, Media::class.java.classLoader, Media::class.java)!! as Media,
        ParcelCompat.readParcelable(parcel, Bookmark::class.java.classLoader, Bookmark::class.java) as Bookmark?,
        ParcelCompat.readParcelable(parcel, Chapter::class.java.classLoader, Chapter::class.java) as Chapter?,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        ParcelCompat.readParcelable(parcel, StringPair::class.java.classLoader, StringPair::class.java) as StringPair?,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString().toString()
    )

    /**
     * Returns an array of nulls of the requested size for the platform to fill.
     */
    override fun newArray(size: Int): Array<BookmarkModel?> = arrayOfNulls(size)
}
