/*
 * Applies folder lists and UI events from the bookmarks screen to its pager and tabs, and passes
 * events on to other screens. One class serves both streams, and the kind given at construction
 * decides whether emit treats each value as a folder list or as a UiEvent. For a folder list it
 * keeps a page with id 0 at position 0 and lines up pages 1..n with the folders in list order. It
 * then drops pages whose ids are gone, swaps in a fresh tab listener, updates titles and reselects
 * a page. For events it updates single pages or tab badges and forwards the event through
 * FragmentExtensions.postResult under several keys.
 */
package app.folders

import android.os.Bundle
import app.appbar.AppBarUtils
import app.comments4.BookmarkEvent
import app.events.UiEvent
import app.media.util.MediaUtils
import app.extensions.FragmentExtensions
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Folder

/**
 * Kind 0 expects List<Folder>? values, and any other kind makes emit cast each value to UiEvent?,
 * so each collector must be built with the kind that matches its flow.
 */
class FolderStateCollector(
    scope: CoroutineScope,
    private val fragment: BookmarksFragment2,
    private val kind: Int // 0 = folderState, 1 = uiEvent
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // A null or empty list returns at once, leaving the current pages, tabs and
                // selection untouched.
                val folders = value as List<Folder>?
                if (folders.isNullOrEmpty()) return

                val binding = fragment.binding
                val pagerAdapter = fragment.pageAdapter

                // Page 0 is reserved for id 0, so the folder at list index i always belongs at
                // page i + 1.
                if (!pagerAdapter.containsFolder(0)) {
                    val defaultFolderFragment = BookmarksFragment().apply {
                        arguments = Bundle().apply { putInt("folderId", 0) }
                    }
                    pagerAdapter.pages.add(0, Pair(0, defaultFolderFragment))
                    pagerAdapter.notifyItemInserted(0)
                }

                // After the pass for index i, pages 1..i+1 hold folders 0..i in list order, so
                // listPos never exceeds the list size when inserting. Example: pages [0, 7, 3] and
                // folders [3, 7]: id 3 is found at 2 and swapped to 1, giving [0, 3, 7], and id 7
                // is then already at 2.
                folders.forEachIndexed { index, folder ->
                    val listPos = index + 1
                    val pages = pagerAdapter.pages
                    val folderId = folder.id

                    // Built on every pass but only added when the id has no page yet.
                    val newFragment = BookmarksFragment().apply {
                        arguments = Bundle().apply { putInt("folderId", folderId) }
                    }

                    var foundIndex = -1
                    for (k in pages.indices) {
                        if (pages[k].first == folderId) {
                            foundIndex = k
                            break
                        }
                    }

                    when {
                        foundIndex == -1 -> {
                            pages.add(listPos, Pair(folderId, newFragment))
                            pagerAdapter.notifyItemInserted(listPos)
                        }

                        foundIndex != listPos -> {
                            // Swapping keeps the list size unchanged, and the displaced page is
                            // either placed by a later pass or dropped by the removal pass below.
                            Collections.swap(pages, foundIndex, listPos)
                            pagerAdapter.notifyItemMoved(foundIndex, listPos)
                            // The page that was at listPos, now one further on, goes to foundIndex.
                            pagerAdapter.notifyItemMoved(listPos + 1, foundIndex)
                        }
                    }
                }

                // Id 0 is added so the default page survives the removal pass.
                val validIds = folders.map { it.id }.toMutableList().apply { add(0) }.toTypedArray()
                var pageIndex = -1
                val removedPositions = mutableListOf<Int>()
                pagerAdapter.pages.removeAll { page ->
                    pageIndex++
                    if (page.first !in validIds) {
                        // Subtracting the removals already recorded gives each page's position at
                        // the moment of its own removal, so the notifications below can run in
                        // order. Example: ids [0, 5, 7, 9] with valid ids [0, 7] record 1 for id 5
                        // and 3 - 1 = 2 for id 9.
                        removedPositions.add(pageIndex - removedPositions.size)
                        true
                    } else false
                }

                removedPositions.forEach { pagerAdapter.notifyItemRemoved(it) }

                val count = pagerAdapter.pages.size
                // The limit equals the page count, so no page falls outside the range the pager
                // retains.
                binding.viewPager.offscreenPageLimit = count

                val selectedId = fragment.viewModel.selectedFolderId
                // Id 0 selects the default page, and any other id maps to its list index + 1, or
                // to null when absent. Example: folders [3, 1, 8] with selected id 8 give position
                // 3, while with id 4 the fallback below gives 2 for id 1.
                var selectedPosition = if (selectedId != 0) folders.indexOfFirst { it.id == selectedId }.let { if (it == -1) null else it + 1 } else 0

                // fall back to the folder with id 1
                if (selectedPosition == null) selectedPosition = folders.indexOfFirst { it.id == 1 }.let { if (it == -1) null else it + 1 }

                val tabLayout = binding.tabLayout

                // The previous listener is removed first so repeated folder lists do not stack
                // listeners on the tab layout.
                fragment.pendingAction?.let { tabLayout.removeOnTabSelectedListener(it) }

                // Stored in pendingAction so the next emission can remove it.
                val listener = TabSelectionListener(binding, folders, fragment).also { fragment.pendingAction = it }
                tabLayout.addOnTabSelectedListener(listener)

                // When the tab layout is not attached yet, the title update is posted to its queue
                // to run later instead of now.
                if (tabLayout.isAttachedToWindow) {
                    fragment.updateTabTitles(folders)
                } else {
                    tabLayout.post(TaskRunnable(fragment, 0, folders))
                }

                // A null position keeps the current page, and the range check skips a position
                // past the pruned page list.
                selectedPosition?.let { pos ->
                    if (pos in fragment.pageAdapter.pages.indices) {
                        binding.viewPager.setCurrentItem(pos, false)
                    }
                }
            }

            else -> {
                // Event types not matched below are ignored.
                when (val event = value as UiEvent?) {
                    is BookmarkChangeEvent -> {
                        fragment.reloadBookmarks()

                        val prevStatus = event.prevStatus
                        val mediaId = event.mediaId

                        // The page for the old status receives the media id, and the page for the
                        // new status receives the model, each only when its values are present.
                        if (prevStatus != null) {
                            fragment.dispatchToFolderPage(prevStatus, 3, mediaId)
                        }

                        val finalStatus = event.status
                        val model = event.model

                        if (model != null && finalStatus != null) {
                            fragment.dispatchToFolderPage(finalStatus, 1, model)
                        }

                        // The preview key is built from the media id, while the catalog, team and
                        // person keys below receive the event itself.
                        FragmentExtensions.postResult(
                            fragment.requireActivity(),
                            AppBarUtils.buildPath(mediaId, "preview_"),
                            BookmarkEvent(event.prevStatus, finalStatus),
                            -1
                        )

                        FragmentExtensions.postResult(
                            fragment.requireActivity(),
                            "catalog",
                            event,
                            -1
                        )

                        FragmentExtensions.postResult(
                            fragment.requireActivity(),
                            "team_",
                            event,
                            -1
                        )

                        FragmentExtensions.postResult(
                            fragment.requireActivity(),
                            "person_",
                            event,
                            -1
                        )
                    }

                    is Toast -> {
                        MediaUtils.showToast(fragment, event, 0.0f, 6)
                    }

                    is ChangeFolderEvent -> {
                        val folder = event.folder
                        // Tab positions are shifted by one for the default page at position 0.
                        val position = event.pos + 1
                        val name = folder.name
                        val counts = fragment.viewModel.tabCounts.value
                        // The second value stored in tabCounts for this folder id wins over
                        // folder.order, which is used only when no entry exists.
                        val order = counts?.get(folder.id)?.second ?: folder.order

                        fragment.setTabBadge(position, order, name)

                        FragmentExtensions.postResult(fragment.requireActivity(), "preview_", event, -1)
                        FragmentExtensions.postResult(fragment.requireActivity(), "catalog", event, -1)
                        FragmentExtensions.postResult(fragment.requireActivity(), "team_", event, -1)
                        FragmentExtensions.postResult(fragment.requireActivity(), "person_", event, -1)
                    }

                    is DeleteFolderEvent -> {
                        val pagerAdapter = fragment.pageAdapter
                        val folderId = event.folderId
                        val pages = pagerAdapter.pages
                        // Linear search by id; when no page has this id nothing is removed, but
                        // the event is still forwarded and titles reloaded.
                        var foundIndex = -1
                        for (k in pages.indices) {
                            if (pages[k].first == folderId) {
                                foundIndex = k
                                break
                            }
                        }
                        if (foundIndex != -1) {
                            pages.removeAt(foundIndex)
                            pagerAdapter.notifyItemRemoved(foundIndex)
                        }

                        FragmentExtensions.postResult(fragment.requireActivity(), "preview_", event, -1)
                        FragmentExtensions.postResult(fragment.requireActivity(), "catalog", event, -1)
                        FragmentExtensions.postResult(fragment.requireActivity(), "team_", event, -1)
                        FragmentExtensions.postResult(fragment.requireActivity(), "person_", event, -1)

                        BookmarksFragment2.reloadTabTitles(fragment)
                    }

                    is CreateFolderEvent -> {
                        val pagerAdapter = fragment.pageAdapter
                        val folderId = event.folder.id
                        val newFragment = BookmarksFragment().apply {
                            arguments = Bundle().apply { putInt("folderId", folderId) }
                        }
                        pagerAdapter.addPage(folderId, newFragment)
                        // Signals the new page at the last index of pages after addPage.
                        pagerAdapter.notifyItemInserted(pagerAdapter.pages.size - 1)

                        BookmarksFragment2.reloadTabTitles(fragment)
                    }
                }
            }
        }
    }
}
