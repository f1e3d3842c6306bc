/*
 * Rebuilds a Review from a Parcel by reading fourteen fields in a fixed sequence and passing them
 * positionally to its constructor. The reads must keep the same order and types as the writes, or
 * every later field is misread.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject
import ru.zenvavo.client.model.StringPair
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.VoteData
import ru.zenvavo.client.model.review.Review
import androidx.core.os.ParcelCompat

class ReviewCreator : Parcelable.Creator<Review> {

    override fun createFromParcel(parcel: Parcel): Review {
        val id = parcel.readLong()
        val quote = parcel.readString().toString()
        // toString turns a missing string into the text "null", which JSONObject then rejects with
        // JSONException.
        val contentJson = parcel.readString().toString()
        val content = JSONObject(contentJson)
        val effectId = parcel.readInt()
        val votedType = parcel.readInt()
        // Each of these five reads throws NullPointerException through !! if null was stored.
        val ratingStatus = ParcelCompat.readParcelable(parcel, StringPair::class.java.classLoader, StringPair::class.java)!! as StringPair
        val type = ParcelCompat.readParcelable(parcel, StringPair::class.java.classLoader, StringPair::class.java)!! as StringPair
        val typeLabel = ParcelCompat.readParcelable(parcel, StringPair::class.java.classLoader, StringPair::class.java)!! as StringPair
        val vote = ParcelCompat.readParcelable(parcel, VoteData::class.java.classLoader, VoteData::class.java)!! as VoteData
        val media = ParcelCompat.readParcelable(parcel, Media::class.java.classLoader, Media::class.java)!! as Media
        val mediaHash = parcel.readValue(String::class.java.classLoader) as? String
        val translatorId = parcel.readString().toString()
        val votesCount = parcel.readLong()
        // order stays nullable, so a stored null or a non-Long value gives null.
        val order = parcel.readValue(Long::class.java.classLoader) as? Long
        return Review(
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
        )
    }

    /**
     * Returns an array of the requested size with every slot null.
     */
    override fun newArray(size: Int): Array<Review?> {
        return arrayOfNulls(size)
    }

}
