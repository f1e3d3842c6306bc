/*
 * Writes a review's fields to a parcel in a fixed order that its reader must follow;
 * ExtendedReview calls this first and appends its own fields, so adding or moving one here shifts
 * those too.
 */
package ru.zenvavo.client.model.review

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ReviewCreator
import org.json.JSONObject
import ru.zenvavo.client.model.StringPair
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.VoteData

/** A user's review of a title ([media]), as the review list shows it. */
open class Review(
    val id: Long,
    val title: String,
    val content: JSONObject,
    val views: Int,
    val commentsCount: Int,
    val status: StringPair,
    val type: StringPair,
    val evaluation: StringPair,
    var vote: VoteData,
    val media: Media,
    val backdropUrl: String?,
    val siteId: String,
    val createdAt: Long,
    val updatedAt: Long?,
) : Parcelable {

    override fun describeContents() = 0

    /** Writes the fields in the order ReviewCreator and ExtendedReviewCreator read them. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        // The JSON body travels as its text, so the reading side must parse it back into an
        // object.
        parcel.writeString(content.toString())
        parcel.writeInt(views)
        parcel.writeInt(commentsCount)
        parcel.writeParcelable(status, flags)
        parcel.writeParcelable(type, flags)
        parcel.writeParcelable(evaluation, flags)
        parcel.writeParcelable(vote, flags)
        parcel.writeParcelable(media, flags)
        // writeValue stores a type tag before the value, so a null here can be told apart on
        // reading.
        parcel.writeValue(backdropUrl)
        parcel.writeString(siteId)
        parcel.writeLong(createdAt)
        parcel.writeValue(updatedAt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Review> = ReviewCreator()
    }
}
