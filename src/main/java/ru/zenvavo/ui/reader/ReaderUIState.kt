/*
 * Captures the reader's position: title, current chapter and branch, page index and page count, so
 * the state can be compared, logged and restored from a parcel. chapter, branch and currentPage
 * are mutable, while title and totalPages stay fixed. chapterId derives a single id from chapter
 * and branch together.
 */
package ru.zenvavo.ui.reader

import android.os.Parcel
import android.os.Parcelable
import app.reader2.ReaderUiStateCreator
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

class ReaderUIState(val title: String?, var chapter: Chapter?, var branch: Branch?, var currentPage: Int, val totalPages: Int) :
    Parcelable {
    // Prefers the branch id when the chapter has branches, otherwise the chapter id
    fun chapterId(): Long? {
        // The branch id wins only when the chapter reports multiple branches and a branch is set.
        // A single-branch chapter or a missing branch falls through to chapter.id, and a null
        // chapter gives null.
        chapter?.let { chapter ->
            (if (chapter.hasMultipleBranches()) branch?.id else null)?.let { return it }
        }
        return chapter?.id
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReaderUIState) return false

        if (title != other.title) return false
        if (chapter != other.chapter) return false
        if (branch != other.branch) return false
        if (currentPage != other.currentPage) return false
        if (totalPages != other.totalPages) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (chapter?.hashCode() ?: 0)
        result = 31 * result + (branch?.hashCode() ?: 0)
        result = 31 * result + currentPage
        result = 31 * result + totalPages
        return result
    }

    override fun toString(): String {
        return "ReaderUIState(title=$title, chapter=$chapter, branch=$branch, currentPage=$currentPage, totalPages=$totalPages)"
    }

    /**
     * The creator in CREATOR must read the title, chapter, branch and both ints back in exactly
     * this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(chapter, flags)
        parcel.writeParcelable(branch, flags)
        parcel.writeInt(currentPage)
        parcel.writeInt(totalPages)
    }

    companion object {
        @JvmField
        val CREATOR: ReaderUiStateCreator = ReaderUiStateCreator()
    }

}
