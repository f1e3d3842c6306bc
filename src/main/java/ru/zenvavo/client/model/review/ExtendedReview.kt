/*
 * Extends the base review with its author, ratings, attachments and comment switch, and parcels
 * them after the base fields: writeToParcel lets Review write its part first and then appends four
 * values, so the reading side must take them in that same order.
 */
package ru.zenvavo.client.model.review

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ExtendedReviewCreator
import org.json.JSONObject
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.StringPair
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.user.LibUser

/** A review with its author, its per-aspect ratings, attachments and comment setting. */
class ExtendedReview(
    id: Long,
    title: String,
    content: JSONObject,
    views: Int,
    commentsCount: Int,
    status: StringPair,
    type: StringPair,
    evaluation: StringPair,
    vote: VoteData,
    media: Media,
    backdropUrl: String?,
    siteId: String,
    createdAt: Long,
    updatedAt: Long?,
    val user: LibUser,
    val ratings: List<StringPair>?,
    val attachments: List<AttachmentData?>?,
    val disableComments: Boolean,
) : Review(id, title, content, views, commentsCount, status, type, evaluation, vote, media, backdropUrl, siteId, createdAt, updatedAt) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(user, flags)
        // A null list is written as the length -1, so it stays apart from an empty one.
        parcel.writeTypedList(ratings)
        parcel.writeTypedList(attachments)
        // Stored as one byte: 1 for true, 0 for false.
        parcel.writeByte(if (disableComments) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExtendedReview> = ExtendedReviewCreator()
    }
}
