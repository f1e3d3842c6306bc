/*
 * Applies a finished local-deletion result to the view model's chapter list, then refreshes or
 * resets the view model. With an "ids" array, each listed chapter or branch is either removed or
 * replaced by a copy, depending on hasLocalVersion. Without one, every chapter or branch that has
 * a local path is replaced by a copy. All list writes go through compare-and-set loops on
 * viewModel.chapters, so a concurrent change causes a retry instead of being overwritten.
 * firstEmission is shared with the caller and must start false for the first list to be skipped.
 */
package app.comments4

import androidx.work.WorkInfo
import kotlin.jvm.internal.Ref
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

/**
 * Handles list emissions about local chapter and branch changes for the title shown in the
 * fragment: the infos of the "DeleteLocal" work (DeleteLocalWorker), whose output names the title
 * and the deleted chapters. Lists whose first entry has not succeeded are ignored.
 */
internal class ChapterBranchUpdate(
    private val firstEmission: Ref.BooleanRef,
    private val fragment: TitleFragment,
) {
    /**
     * Only the first entry's state and output data are read; an empty list does nothing.
     */
    suspend operator fun invoke(items: List<WorkInfo>) {
        // The first emission is only recorded, not handled
        if (!firstEmission.element) {
            firstEmission.element = true
            return
        }
        val firstItem = items.firstOrNull() ?: return
        if (firstItem.state != WorkInfo.State.SUCCEEDED) return
        val bundle = firstItem.outputData
        // Output without a slug ends handling, and a slug for another title is ignored below.
        val slug = bundle.getString("slug") ?: return
        // Any value that is not a String array gives null and falls through to the whole-list pass
        // in the else branch.
        val ids = bundle.keyValueMap["ids"] as? Array<String>
        val viewModel = fragment.viewModel
        if (viewModel.media.slugUrl != slug) return
        val chaptersFlow = viewModel.chapters
        if (ids != null) {
            // Each entry is "<chapterId>" or "<chapterId>-<branchId>"
            for (branchIdStr in ids) {
                // "12-3" gives chapter 12 and branch 3, while "12" gives a null branch; entries
                // with a non-numeric chapter part are skipped.
                val parts = branchIdStr.split("-")
                val chapterId = parts[0].toLongOrNull() ?: continue
                val nestedBranchId = parts.getOrNull(1)?.toLongOrNull()
                // Entries whose chapter is not in the current list are skipped.
                val list = chaptersFlow.value ?: continue
                val idx = list.indexOfFirst { it.id == chapterId }
                if (idx == -1) continue
                val chapter = chaptersFlow.value!![idx]
                // When hasLocalVersion is true, a deleted branch is dropped from its chapter;
                // otherwise the branch and the chapter are replaced by copies.
                if (viewModel.hasLocalVersion()) {
                    if (nestedBranchId != null) {
                        val branches = chapter.branches
                        val branchIdx = branches?.indexOfFirst { it.branchId == nestedBranchId } ?: -1
                        // The branch list is edited in place only when it is an ArrayList and the
                        // branch was found.
                        if (branches is ArrayList && branchIdx != -1) {
                            branches.removeAt(branchIdx)
                        }
                    }
                    val branches = chapter.branches
                    // The chapter leaves the list when the whole chapter was named or its last
                    // branch is gone.
                    if (nestedBranchId == null || branches == null || branches.isEmpty()) {
                        while (true) {
                            val current = chaptersFlow.value
                            // minus drops the first element equal to the chapter, and a null list
                            // stays null.
                            val updated = current?.minus(chapter)
                            if (chaptersFlow.compareAndSet(current, updated)) break
                        }
                    }
                } else {
                    if (nestedBranchId != null && chapter.hasMultipleBranches()) {
                        val branches = chapter.branches
                        val branchIdx = branches?.indexOfFirst { it.branchId == nestedBranchId } ?: -1
                        if (branches is ArrayList && branchIdx != -1) {
                            val elem = branches[branchIdx]
                            branches[branchIdx] = Branch.copy(elem)
                        }
                    }
                    // The copied chapter is written at the index found above into a fresh list,
                    // retried until no other writer changed the flow in between.
                    while (true) {
                        val current = chaptersFlow.value
                        val copy = ArrayList(current!!)
                        Chapter.copy(chapter).also { item ->
                            if (copy is ArrayList) {
                                copy[idx] = item
                            }
                        }
                        if (chaptersFlow.compareAndSet(current, ArrayList(copy))) break
                    }
                }
            }
            // Reports the remaining chapter count, or 0 when the list is null.
            viewModel.events.send(DeleteLocalEvent(chaptersFlow.value?.size ?: 0))
            if (viewModel.hasLocalVersion()) {
                val remaining = chaptersFlow.value
                // With no chapters left while hasLocalVersion is true, the view model is reset and
                // updateChapters is skipped.
                if (remaining == null || remaining.isEmpty()) {
                    viewModel.reset()
                    return
                }
            }
            viewModel.updateChapters()
        } else {
            if (!viewModel.hasLocalVersion()) {
                // Branches with a local path are replaced in place first, then any chapter that
                // has a local path or such a branch is replaced by a copy; a null list is written
                // back as null.
                while (true) {
                    val current = chaptersFlow.value
                    val copy = current?.let { ArrayList(it) }
                    if (copy != null) {
                        for (chIdx in copy.indices) {
                            val ch = copy[chIdx]
                            var branchModified = false
                            val branches = ch.branches
                            if (branches != null) {
                                for (j in branches.indices) {
                                    val branch = branches[j]
                                    if (branch.hasLocalPath()) {
                                        if (branches is ArrayList) {
                                            branches[j] = Branch.copy(branch)
                                        }
                                        branchModified = true
                                    }
                                }
                            }
                            if (ch.hasLocalPath() || branchModified) {
                                copy[chIdx] = Chapter.copy(ch)
                            }
                        }
                    }
                    if (chaptersFlow.compareAndSet(current, copy)) break
                }
            }
            // When hasLocalVersion is true the view model is reset rather than refreshed.
            if (viewModel.hasLocalVersion()) {
                viewModel.reset()
            } else {
                viewModel.updateChapters()
            }
        }
    }
}
