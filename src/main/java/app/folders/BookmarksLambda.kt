/*
 * Produces one of four values for BookmarksFragment, chosen by the kinds value fixed at
 * construction: 0 builds the bookmarks list adapter, 1 reads the folderId argument, 2 builds a
 * span size lookup for the list, and any other value returns the parent fragment. Each invoke
 * builds its result anew, so kind 0 yields a fresh adapter and delegate set on every call. Kinds 0
 * and 3 need the fragment attached to a parent, kind 0 needs that parent to be a FoldersFragment,
 * and kind 2 needs the binding already set.
 */
package app.folders

import app.bookmarks.BookmarkBindings
import app.bookmarks.BookmarkDelegateBlocks
import app.bookmarks.BookmarkItemFilter
import app.bookmarks.BookmarksAdapter
import app.adapter.MultiTypeDiffCallback
import app.media.MediaDelegateInit
import app.text.links.HeaderSpanSizeLookup
import app.ui.binding.ListBinding
import com.hannesdorfmann.adapterdelegates4.dsl.DslViewBindingListAdapterDelegate

/**
 * Lambda wrapper for [BookmarksFragment]
 */

internal class BookmarksLambda(private val f: BookmarksFragment, private val kinds: Int) :
    () -> Any? {
    override fun invoke(): Any? {
        return when (kinds) {
            0 -> {
                val parent = f.requireParentFragment() as FoldersFragment
                val mediaParent = f.requireParentFragment() as FoldersFragment
                val listAdapter = BookmarksAdapter(MultiTypeDiffCallback(3))
                val delegates = listAdapter.delegatesManager
                // The header delegate is registered under the explicit view type 40, the same
                // value passed to HeaderSpanSizeLookup in kind 2, so the two numbers must change
                // together.
                delegates.addDelegate(
                    40,
                    DslViewBindingListAdapterDelegate(
                        BookmarkBindings.header,
                        BookmarkItemFilter(3, 1),
                        FolderDelegateInit(parent, 3),
                        BookmarkDelegateBlocks.headerInflater
                    )
                )
                delegates.addDelegate(
                    41,
                    DslViewBindingListAdapterDelegate(
                        BookmarkBindings.folder,
                        BookmarkItemFilter(3, 0),
                        FolderDelegateInit(parent, 2),
                        BookmarkDelegateBlocks.folderInflater
                    )
                )
                // The remaining delegates are added without a view type, so the adapterdelegates
                // manager assigns one to each.
                delegates.addDelegate(
                    DslViewBindingListAdapterDelegate(
                        BookmarkBindings.bookmark,
                        BookmarkItemFilter(3, 2),
                        MediaDelegateInit(mediaParent, 1),
                        BookmarkDelegateBlocks.bookmarkInflater
                    )
                )
                delegates.addDelegate(
                    DslViewBindingListAdapterDelegate(
                        BookmarkBindings.loading,
                        BookmarkItemFilter(3, 5),
                        BookmarkDelegateBlocks.loadingInit,
                        BookmarkDelegateBlocks.loadingInflater
                    )
                )
                delegates.addDelegate(
                    DslViewBindingListAdapterDelegate(
                        BookmarkBindings.error,
                        BookmarkItemFilter(3, 4),
                        BookmarkDelegateBlocks.errorInit,
                        BookmarkDelegateBlocks.errorInflater
                    )
                )
                delegates.addDelegate(
                    DslViewBindingListAdapterDelegate(
                        BookmarkBindings.empty,
                        BookmarkItemFilter(3, 3),
                        BookmarkDelegateBlocks.emptyInit,
                        BookmarkDelegateBlocks.emptyInflater
                    )
                )
                listAdapter
            }
            1 -> {
                // Bundle.getInt returns 0 when the key is absent, so a missing argument reads as
                // folder 0 rather than failing.
                val fid = f.requireArguments().getInt("folderId")
                fid
            }
            2 -> {
                // The !! throws if the fragment's view binding has not been created yet or was
                // already cleared.
                val binding = f.binding!!
                val lookup = HeaderSpanSizeLookup(
                    (binding as ListBinding).recyclerView,
                    f.adapter,
                    intArrayOf(40)
                )
                lookup
            }
            else -> {
                val parent = f.requireParentFragment()
                parent
            }
        }
    }
}
