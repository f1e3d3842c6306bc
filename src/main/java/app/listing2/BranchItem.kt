package app.listing2

import app.download.DownloadState
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

/** A chapter's row in one of its several branches, shown when no branch filters the list. */
class BranchItem(val chapter: Chapter, val branch: Branch) : ChapterItemHolder {
    /** The chapter and branch being read. */
    var isCurrent = false
    override var state = DownloadState.NONE
    override var progress = -1

    override fun itemId() = downloadKey(chapter.id, branch.branchId)

    override fun equals(other: Any?) = other is BranchItem && other.chapter == chapter && other.branch == branch &&
        other.isCurrent == isCurrent && other.state == state

    override fun hashCode() = itemId()
}
