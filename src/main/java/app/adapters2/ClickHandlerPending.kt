package app.adapters2

import com.github.terrakok.cicerone.androidx.FragmentScreen
import android.view.View

import chapter.model.MangaChapterData
import app.core.ItemTarget
import app.download.ui.BindingAction
import app.navigation.FragmentExtensions
import app.fragment.UserFragmentFactory
import app.readers.ReaderLaunchers
import app.ui.Callback
import app.ui.MarkWatchedCoroutine
import app.ui.MediaListFragment
import app.util3.Session

import ru.zenvavo.ui.home.model.ActionItem
import ru.zenvavo.ui.home.model.CollectionItem
import ru.zenvavo.ui.home.model.ContinueItem
import ru.zenvavo.ui.home.model.ExternalLinkItem
import ru.zenvavo.ui.home.model.HeaderState
import ru.zenvavo.ui.home.model.MediaCardItem
import ru.zenvavo.ui.home.model.MediaItem2
import ru.zenvavo.ui.home.model.TopUserItem as ProfileCallbacks
import ru.zenvavo.ui.home.model.UpdateItem

// Moved out of ClickHandler.kt word for word: kinds 0-2, 4, 5, 7-9 and the else (a collection card, a
// history entry's read and mark, the history and links headers, an update's chapter, a latest
// update, the action row). They use what exists nowhere (readers' ReaderLaunchers, y8.g_2, the
// rows' header/externalLink/action links, onExternalLinkAction) or is out (app.core.ItemTarget is
// app.core.CollectionLinkParams, out with the collection page; app.util3.Session;
// MarkWatchedCoroutine). Each goes
// back into ClickHandler.onClick when what it uses comes in; this file stays out of the build.
internal fun ClickHandler.onClickPending(localHolder: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder, localThis: Callback) {
        when (this.kind) {
            0 -> {
                val item = localHolder.g() as CollectionItem
                val collection = item.collection
                val it = localThis as MediaListFragment
                val navigator = FragmentExtensions.navigator(it)
                // Token example: a collection with id 42 gives "collection_42". Kind 10 builds
                // "profile_<id>" the same way.
                val token = "collection_${collection.id}"
                val target = ItemTarget(collection.id, collection.sourceId, null)
                navigator.e(FragmentScreen(key = token, clearContainer = false, fragmentCreator = target))
            }

            1 -> {
                val item = localHolder.g() as MediaItem2
                // Placeholders are ignored. Only MangaChapterData opens the reader; other chapter
                // data does nothing.
                if (item.isPlaceholder) return
                val item2 = localHolder.g() as MediaItem2
                val model = item2.chapterData
                if (model !is MangaChapterData) return
                val media = model.toMedia()
                val context = localHolder.n
                val option = Session(context, media, false)
                option.putChapter(model.toChapter())
                option.putBranchId(model.branchId)
                val lastPage = model.lastPage
                // The local flag is true only when lastPage is non-null, and that page is passed
                // along with it.
                option.putLocalFlags(lastPage != null, lastPage)
                val obj = localThis as MediaListFragment
                ReaderLaunchers.launcherFor(obj)?.launch(option)
            }

            2 -> {
                val item = localHolder.g() as MediaItem2
                if (item.chapterData == null) return
                val model = (localHolder.g() as MediaItem2).chapterData!!
                val it = localThis as MediaListFragment
                val viewModel = it.viewModel
                viewModel.markJob?.a(null)
                // markJob keeps only the most recent job launched here.
                viewModel.markJob = y8.g_2.o(viewModel, kotlinx.coroutines.Dispatchers.IO, MarkWatchedCoroutine(model, viewModel, null), 2)
            }

            4 -> {
                val item = localHolder.g() as HeaderState
                val link = item.header.link
                if (link == null) return
                val it = localThis as MediaListFragment
                it.onExternalLinkAction(link)
            }

            5 -> {
                val item = localHolder.g() as MediaCardItem
                if (item.media == null) return
                // The UpdateItem check runs on the same object cast to MediaCardItem. Updates open
                // the reader at their chapter; other cards open the preview.
                if (localHolder.g() is UpdateItem) {
                    val media = (localHolder.g() as MediaCardItem).media!!
                    val context = localHolder.n
                    val option = Session(context, media, false)
                    val update = localHolder.g() as UpdateItem
                    option.putChapter(update.chapter)
                    val obj = localThis as MediaListFragment
                    ReaderLaunchers.launcherFor(obj)?.launch(option)
                } else {
                    val media = (localHolder.g() as MediaCardItem).media!!
                    val it = localThis as MediaListFragment
                    it.loadPreview(media, null)
                }
            }

            7 -> {
                val item = localHolder.g() as ContinueItem
                if (item.media == null) return
                val model = item
                // With more than one chapter, the preview opens with "tab" set to 1 through
                // tabOpenFactory. With one chapter or none, the reader opens directly at
                // item.chapter.
                if (model.chapterCount > 1) {
                    val it = localThis as MediaListFragment
                    val media = model.media!!
                    val obj = DelegateFactory.tabOpenFactory
                    it.loadPreview(media, obj)
                } else {
                    val media = model.media!!
                    val context = localHolder.n
                    val option = Session(context, media, false)
                    option.putChapter(model.chapter)
                    val obj = localThis as MediaListFragment
                    ReaderLaunchers.launcherFor(obj)?.launch(option)
                }
            }

            8 -> {
                val item = localHolder.g() as ContinueItem
                if (item.isPlaceholder || item.media == null) return
                val it = localThis as MediaListFragment
                it.loadPreview(item.media!!, null)
            }

            9 -> {
                val item = localHolder.g() as ExternalLinkItem
                val link = item.externalLink.link
                if (link == null) return
                val it = localThis as MediaListFragment
                it.onExternalLinkAction(link)
            }

            else -> {
                val item = localHolder.g() as ActionItem
                // Unlike kinds 4 and 9, a null action link is not skipped; !! throws.
                val link = item.action.link!!
                val it = localThis as MediaListFragment
                it.onExternalLinkAction(link)
            }
        }
}
