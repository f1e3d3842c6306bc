/*
 * Rebuilds an ExtendedReview from a Parcel by reading each field in one fixed sequence and passing
 * the values positionally to the constructor. The first fourteen reads match ReviewCreator's, and
 * the user, two typed lists and a byte flag follow. The writing side must emit the fields in
 * exactly this order and with these types, or every later read is misaligned.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject
import ru.zenvavo.client.formatting.json.model.AttachmentData
import ru.zenvavo.client.model.StringPair
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.review.ExtendedReview
import ru.zenvavo.client.model.user.LibUser
import androidx.core.os.ParcelCompat

class ExtendedReviewCreator : Parcelable.Creator<ExtendedReview> {

    override fun createFromParcel(parcel: Parcel): ExtendedReview {
        val id = parcel.readLong()
        // A null string becomes the text "null" through toString, never a Kotlin null.
        val quote = parcel.readString().toString()
        val contentJson = parcel.readString().toString()
        // JSONObject throws JSONException when the text is not a JSON object, and that includes
        // the "null" text produced above.
        val content = JSONObject(contentJson)
        val effectId = parcel.readInt()
        val votedType = parcel.readInt()
        // Each !! throws NullPointerException when the parcel stored null at this position.
        val ratingStatus = ParcelCompat.readParcelable(parcel, StringPair::class.java.classLoader, StringPair::class.java)!! as StringPair
        val type = ParcelCompat.readParcelable(parcel, StringPair::class.java.classLoader, StringPair::class.java)!! as StringPair
        val typeLabel = ParcelCompat.readParcelable(parcel, StringPair::class.java.classLoader, StringPair::class.java)!! as StringPair
        val vote = ParcelCompat.readParcelable(parcel, VoteData::class.java.classLoader, VoteData::class.java)!! as VoteData
        val media = ParcelCompat.readParcelable(parcel, Media::class.java.classLoader, Media::class.java)!! as Media
        // readValue combined with as? yields null for a stored null or for a value of another
        // type, instead of throwing.
        val mediaHash = parcel.readValue(String::class.java.classLoader) as? String
        val translatorId = parcel.readString().toString()
        val votesCount = parcel.readLong()
        val order = parcel.readValue(Long::class.java.classLoader) as? Long
        val user = ParcelCompat.readParcelable(parcel, LibUser::class.java.classLoader, LibUser::class.java)!! as LibUser
        // createTypedArrayList returns null when a null list was written.
        val votes = parcel.createTypedArrayList(StringPair.CREATOR)
        val attachments = parcel.createTypedArrayList(AttachmentData.CREATOR)
        // Any non-zero byte reads as true.
        val hasContent = parcel.readByte() != 0.toByte()
        return ExtendedReview(
            id,
            quote,
            content,
            effectId,
            votedType,
            ratingStatus,
            type,
            typeLabel,
            vote,
            media,
            mediaHash,
            translatorId,
            votesCount,
            order,
            user,
            votes,
            attachments,
            hasContent,
        )
    }

    override fun newArray(size: Int): Array<ExtendedReview?> {
        return arrayOfNulls(size)
    }

}
