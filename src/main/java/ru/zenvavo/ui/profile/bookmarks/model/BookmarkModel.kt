/*
 * Bundles a media item with an optional bookmark, chapter, page, string pair and timestamp, plus a
 * total label, so a bookmark entry can be compared and passed in parcels. equals and hashCode
 * cover all seven fields. writeToParcel defines the order in which the creator in CREATOR must
 * read them back.
 */
package ru.zenvavo.ui.profile.bookmarks.model

import android.os.Parcel
import android.os.Parcelable
import app.bookmarks.BookmarkModelCreator
import ru.zenvavo.client.model.StringPair
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter

class BookmarkModel(
    val media: Media, var bookmark: Bookmark?, var chapter: Chapter?, var page: Int?, val pair: StringPair?, val timestamp: Long?,
    val total: String
) : Parcelable {
    /**
     * Shorter form for entries without a page or timestamp; both are passed as null.
     */
    constructor(media: Media, bookmark: Bookmark?, chapter: Chapter?, pair: StringPair?, total: String) : this(
        media, bookmark, chapter, null,
        pair, null, total
    )

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookmarkModel) return false

        if (media != other.media) return false
        if (bookmark != other.bookmark) return false
        if (chapter != other.chapter) return false
        if (page != other.page) return false
        if (pair != other.pair) return false
        if (timestamp != other.timestamp) return false
        if (total != other.total) return false

        return true
    }

    override fun hashCode(): Int {
        var result = media.hashCode()
        result = 31 * result + (bookmark?.hashCode() ?: 0)
        result = 31 * result + (chapter?.hashCode() ?: 0)
        // page is already an Int, so its value serves as its own hash, and a null page counts as
        // 0.
        result = 31 * result + (page ?: 0)
        result = 31 * result + (pair?.hashCode() ?: 0)
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + total.hashCode()
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(media, flags)
        parcel.writeParcelable(bookmark, flags)
        parcel.writeParcelable(chapter, flags)
        // writeValue tags the boxed Int and Long, so a null page or timestamp reads back as null,
        // which writeInt or writeLong could not express.
        parcel.writeValue(page)
        parcel.writeParcelable(pair, flags)
        parcel.writeValue(timestamp)
        parcel.writeString(total)
    }

    companion object {
        @JvmField
        val CREATOR: BookmarkModelCreator = BookmarkModelCreator()
    }

}
