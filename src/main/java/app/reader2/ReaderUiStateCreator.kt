/*
 * Rebuilds a ReaderUIState from a Parcel by reading, in fixed order, a string, a Chapter, a Branch
 * and two ints, so the writing side must write the same fields in the same order; newArray returns
 * an array of nulls.
 */
package app.reader2

import android.os.Parcel
import android.os.Parcelable
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.reader.ReaderUIState

class ReaderUiStateCreator : Parcelable.Creator<ReaderUIState> {
    override fun createFromParcel(parcel: Parcel): ReaderUIState {
        return ReaderUIState(
            parcel.readString(),
            androidx.core.os.ParcelCompat.readParcelable(parcel, Chapter::class.java.classLoader, Chapter::class.java) as Chapter?,
            androidx.core.os.ParcelCompat.readParcelable(parcel, Branch::class.java.classLoader, Branch::class.java) as Branch?,
            parcel.readInt(),
            parcel.readInt()
        )
    }

    override fun newArray(size: Int) = arrayOfNulls<ReaderUIState>(size)
}
