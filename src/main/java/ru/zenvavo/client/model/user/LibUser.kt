package ru.zenvavo.client.model.user

import android.os.Parcel
import android.os.Parcelable
import app.core2.JsonConvertible
import app.model.parcel.LibUserCreator
import org.json.JSONObject

/**
 * A user as other models show one: id, name, avatar and, for the signed-in user, the email.
 * Parcel fields are positional: the id, then the three strings in the order written below.
 */
open class LibUser(
    val id: Long,
    var username: String,
    var avatarUrl: String? = null,
    val email: String? = null,
) : Parcelable, JsonConvertible {

    /** Id, name and avatar, as branches store their uploader; JSONObject.NULL keeps a missing avatar's key. */
    override fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("username", username)
        .put("avatarUrl", avatarUrl ?: JSONObject.NULL)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(username)
        parcel.writeString(avatarUrl)
        parcel.writeString(email)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LibUser) return false
        return id == other.id && username == other.username && avatarUrl == other.avatarUrl &&
            email == other.email
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + (avatarUrl?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "LibUser(id=$id, username=$username, avatarUrl=$avatarUrl)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LibUser> = LibUserCreator()
    }
}
