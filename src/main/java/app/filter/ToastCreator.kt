package app.filter

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject
import ru.zenvavo.client.model.Toast

/** Reads a [Toast] back in the order Toast.writeToParcel writes it, and makes toasts of each type. */
class ToastCreator : Parcelable.Creator<Toast> {

    override fun createFromParcel(parcel: Parcel): Toast {
        val type = typeOf(parcel.readString())
        return Toast(type, parcel.readString().orEmpty())
    }

    override fun newArray(size: Int): Array<Toast?> = arrayOfNulls(size)

    /** An information toast with [message] (a reader comment's link, LinkSpan kind 1). */
    fun fromText(message: String) = Toast(2, message)

    companion object {
        /** The type number of a type name (SILENT, INFO, ERROR, SUCCESS, in any case); INFO when unknown. */
        @JvmStatic
        fun typeOf(name: String?): Int = when (name?.uppercase()) {
            "SILENT" -> 1
            "ERROR" -> 3
            "SUCCESS" -> 4
            else -> 2
        }

        /** An error toast with [message]. */
        @JvmStatic
        fun makeNotice(message: String) = Toast(3, message)

        @JvmStatic
        fun makeError(message: String) = Toast(3, message)

        /** A toast that informs the user without reporting a failure. */
        @JvmStatic
        fun makeWarning(message: String) = Toast(2, message)

        /** The server's toast object: its "type" name and its "message". */
        @JvmStatic
        fun fromJson(json: JSONObject) = Toast(typeOf(json.optString("type")), json.optString("message"))
    }
}
