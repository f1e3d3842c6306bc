/*
 * Describes a title by name, image, slug, rating, type, model, source and timestamp, and gives it
 * value equality and Parcel support shared with subclasses such as CompactMedia. equals, hashCode
 * and writeToParcel all cover the same nine fields in the same order, and ageRestriction is in
 * none of them. When status is not passed, it defaults to slugUrl's hash code.
 */
package ru.zenvavo.client.model.media

import parcels.ParcelCreator
import android.os.Parcel
import android.os.Parcelable

open class Media(
    open val name: String = "",
    open val imageUrl: String = "",
    open val slugUrl: String,
    open var rating: String = "",
    open val type: String = "",
    open val model: String,
    open val sourceId: String,
    open var timestamp: Long,
    open val status: Int = slugUrl.hashCode(),
    /** The age of the title's rating (18 for "18+"), 0 without one; not parcelled. */
    open val ageRestriction: Int = 0
) : Parcelable {

    /** The site the title belongs to: the API's "site", kept as [sourceId]. */
    val site: String
        get() = sourceId

    /** The title's key on the device (its downloads' folder and stored chapters): its [slugUrl]. */
    val slug: String
        get() = slugUrl

    override fun describeContents(): Int = 0

    /**
     * Accepts any Media, a subclass included, so a CompactMedia equals a plain Media with the same
     * base fields. Because && binds tighter than ||, a true identity check skips the whole field
     * chain.
     */
    override fun equals(other: Any?) =
        this === other || other is Media &&
                other.name == name &&
                other.imageUrl == imageUrl &&
                other.slugUrl == slugUrl &&
                other.rating == rating &&
                other.type == type &&
                other.model == model &&
                other.sourceId == sourceId &&
                other.timestamp == timestamp &&
                other.status == status

    /**
     * Folds the nine fields in the order equals uses, multiplying by 31 between them, so equal
     * objects hash equally.
     */
    override fun hashCode() = name.hashCode()
        .let { (it * 31 + imageUrl.hashCode()) * 31 }
        .let { (it + slugUrl.hashCode()) * 31 }
        .let { (it + rating.hashCode()) * 31 }
        .let { (it + type.hashCode()) * 31 }
        .let { (it + model.hashCode()) * 31 }
        .let { (it + sourceId.hashCode()) * 31 }
        .let { (it + timestamp.hashCode()) }
        .let { it * 31 + status }

    /**
     * Subclasses call this first and then append their own fields, so this order is part of every
     * subclass's parcel layout.
     */
    override fun writeToParcel(
        out: Parcel,
        flags: Int
    ) {
        out.writeString(name)
        out.writeString(imageUrl)
        out.writeString(slugUrl)
        out.writeString(rating)
        out.writeString(type)
        out.writeString(model)
        out.writeString(sourceId)
        out.writeLong(timestamp)
        out.writeInt(status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Media> = ParcelCreator(17)
    }
}
