/*
 * Loads reader pages for a chapter and its neighbours into the pages flow, using the chapters flow
 * as the ordered list that decides which chapter is previous or next. preload loads the current
 * chapter and replaces pages, then the neighbour loaders prepend or append through updatePages.
 * The neighbour loaders return early while chapters is null, and loadedChapterIds lets each
 * chapter load at most once.
 */
package app.manga.reader

import kotlinx.coroutines.flow.MutableStateFlow
import app.library.ChapterRepository
import app.ui.reader.ChapterItem
import app.ui.reader.ChapterModerationItem
import app.ui.reader.ProfileCallbacks as ReaderItem
import ru.zenvavo.client.model.Moderation
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

/**
 * Manages preloading of chapters and their reader pages.
 */
class ChapterPreloader(
    val mangaRepository: ChapterRepository
) {
    val chapters = MutableStateFlow<List<Chapter>?>(null)
    val pages = MutableStateFlow<List<ReaderItem>?>(null)
    /**
     * Ids are marked before the repository call and never cleared here, so a chapter whose load
     * failed is not retried.
     */
    val loadedChapterIds = LinkedHashSet<Long>()

    suspend fun preload(
        media: Media,
        chapter: Chapter,
        branch: Branch?,
        preloadType: Int,
        allowLocalOnly: Boolean,
        isSilent: Boolean
    ) {
        // Load the current chapter first
        val currentChapterList = chapters.value
        // With no chapter list yet, the index is taken as 0; a chapter missing from the list gives
        // -1.
        val currentChapterIndex = if (currentChapterList != null) {
            currentChapterList.indexOfFirst { it.id == chapter.id }
        } else {
            0
        }

        val currentPages = loadChapterPages(media, chapter, branch, currentChapterIndex, -1, allowLocalOnly, isSilent)
        if (currentPages != null) {
            updatePages(-1, currentPages)
        }

        when (preloadType) {
            -1 -> {} // Nothing
            0 -> preloadPrevious(media, chapter, branch, allowLocalOnly, isSilent)
            1 -> preloadNext(media, chapter, branch, allowLocalOnly, isSilent)
            // Next is loaded before previous, so its pages are added first.
            2 -> {
                preloadNext(media, chapter, branch, allowLocalOnly, isSilent)
                preloadPrevious(media, chapter, branch, allowLocalOnly, isSilent)
            }
        }
    }

    suspend fun preloadPrevious(
        media: Media,
        chapter: Chapter,
        currentBranch: Branch?,
        allowLocalOnly: Boolean,
        isSilent: Boolean
    ) {
        val chapterList = chapters.value ?: return
        val currentIndex = chapterList.indexOfFirst { it.id == chapter.id }
        // If the chapter is not in the list, currentIndex is -1 and prevIndex is -2, so getOrNull
        // returns null and nothing loads.
        val prevIndex = currentIndex - 1
        val prevChapter = chapters.value?.getOrNull(prevIndex) ?: return

        val prevBranch = prevChapter.findBranchFor(currentBranch)
        val previousPages = loadChapterPages(media, prevChapter, prevBranch, prevIndex, 0, allowLocalOnly, isSilent)
        if (previousPages != null) {
            updatePages(0, previousPages)
        }
    }

    suspend fun preloadNext(
        media: Media,
        chapter: Chapter,
        currentBranch: Branch?,
        allowLocalOnly: Boolean,
        isSilent: Boolean
    ) {
        val chapterList = chapters.value ?: return
        val currentIndex = chapterList.indexOfFirst { it.id == chapter.id }
        // If the chapter is not in the list, nextIndex becomes 0, and the list's first chapter is
        // loaded as the next one.
        val nextIndex = currentIndex + 1
        val nextChapter = chapters.value?.getOrNull(nextIndex) ?: return

        val nextBranch = nextChapter.findBranchFor(currentBranch)
        val nextPages = loadChapterPages(media, nextChapter, nextBranch, nextIndex, 1, allowLocalOnly, isSilent)
        if (nextPages != null) {
            updatePages(1, nextPages)
        }
    }

    /**
     * Returns null for a chapter loaded before, so callers leave pages unchanged; direction is -1,
     * 0 or 1 for current, previous or next.
     */
    suspend fun loadChapterPages(
        media: Media,
        chapter: Chapter,
        branch: Branch?,
        currentChapterIndex: Int,
        direction: Int,
        allowLocalOnly: Boolean,
        isSilent: Boolean
    ): List<ReaderItem>? {
        if (loadedChapterIds.contains(chapter.id)) return null
        loadedChapterIds.add(chapter.id)

        // The repository result is cast unchecked; a null result is turned into a single
        // moderation item.
        @Suppress("UNCHECKED_CAST")
        val pagesList = mangaRepository.loadChapters(
            slug = media.slugUrl,
            sourceId = media.model,
            chapter = chapter,
            branch = branch,
            forceSttSchema = media.sourceId,
            preferLocal = allowLocalOnly
        ) as List<ReaderItem>?

        if (pagesList == null) {
            val moderation: Moderation? = branch?.moderation ?: chapter.branches?.firstOrNull()?.moderation
            val hasLocalPath = branch?.hasLocalPath() ?: chapter.hasLocalPath()
            val lastPage = pages.value?.lastOrNull()
            // count carries direction only when the last shown page is already a moderation item;
            // otherwise it is -1.
            val insertAtTop = lastPage is ChapterModerationItem

            return listOf(
                ChapterModerationItem(
                    chapter = chapter,
                    moderation = moderation,
                    hidden = hasLocalPath,
                    count = if (insertAtTop) direction else -1
                )
            )
        } else {
            val lastItem = pagesList.lastOrNull()
            if (lastItem != null && lastItem is ChapterItem) {
                // The last page gets the following chapter's number as its title. For example,
                // loading index 3 uses index 4's number, and the title is null at the end of the
                // list.
                val nextChapter = chapters.value?.getOrNull(currentChapterIndex + 1)
                lastItem.title = nextChapter?.number
            }
        }

        return pagesList
    }

    /**
     * pos -1 replaces the pages, 0 prepends and 1 appends. Prepending or appending does nothing
     * while pages is null, and other values are ignored.
     */
    fun updatePages(pos: Int, pagesList: List<ReaderItem>) {
        when (pos) {
            -1 -> pages.value = pagesList
            0 -> {
                val currentPages = pages.value
                if (currentPages == null) return
                pages.value = pagesList + currentPages
            }
            1 -> pages.value = pages.value?.plus(pagesList)
        }
    }
}
