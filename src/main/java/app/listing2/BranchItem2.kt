package app.listing2

import app.download.DownloadState
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

/**
 * A chapter's row: [branch] is the branch it is shown in (null for a chapter that names none);
 * [hideExtras] leaves out its date and download button.
 */
class BranchItem2(val chapter: Chapter?, val branch: Branch?, val hideExtras: Boolean = false) : ChapterItemHolder {
    /** The chapter being read. */
    var isCurrent = false
    override var state = DownloadState.NONE
    override var progress = -1

    override fun itemId() = downloadKey(chapter?.id ?: 0L, branch?.branchId)

    override fun equals(other: Any?) = other is BranchItem2 && other.chapter == chapter && other.branch == branch &&
        other.isCurrent == isCurrent && other.state == state

    override fun hashCode() = itemId()
}
