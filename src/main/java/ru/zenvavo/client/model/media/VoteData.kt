/*
 * Holds up and down vote counts and the user's own nullable vote, formats the counts as Russian
 * text, and gives value equality and Parcel support.
 */
package ru.zenvavo.client.model.media

import parcels.ParcelCreator
import android.os.Parcel
import android.os.Parcelable

class VoteData(
    var upVotes: Int,
    var downVotes: Int,
    var userVote: Int?
) : Parcelable {

    /**
     * Picks each noun form by count. 1 takes the singular; 2 to 4 take the second form, because
     * the 1 branch is checked first; everything else, 0 and negatives included, takes the third.
     * For 3 up and 0 down the result is "3 плюса, 0 минусов".
     */
    fun formatVotes(): String {
        return StringBuilder()
            .append("$upVotes ")
            .append(
                when (upVotes) {
                    1 -> { "плюс" }
                    in 1..4 -> { "плюса" }
                    else -> { "плюсов" }
                }
            )
            .append(", $downVotes ")
            .append(
                when (downVotes) {
                    1 -> { "минус" }
                    in 1..4 -> { "минуса" }
                    else -> { "минусов" }
                }
            )
            .toString()
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VoteData) return false
        if (upVotes != other.upVotes) return false
        if (downVotes != other.downVotes) return false
        return userVote == other.userVote
    }

    /**
     * A null userVote hashes the same as 0, but equals still tells them apart.
     */
    override fun hashCode(): Int {
        var result = upVotes
        result = 31 * result + downVotes
        result = 31 * result + (userVote ?: 0)
        return result
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int
    ) {
        out.writeInt(upVotes)
        out.writeInt(downVotes)
        // A 0/1 presence flag precedes the nullable user vote
        val userVote = userVote
        // Reading the var into a local lets the null check smart-cast it to Int.
        if (userVote == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(userVote)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoteData> = ParcelCreator(18)
    }
}
