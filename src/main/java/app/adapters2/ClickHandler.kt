/*
 * Turns a tap on a list row into one action: router navigation, a reader launch, a preview, a
 * filter selection or a mark-watched job. Navigation builds a FragmentScreen keyed by a prefixed
 * id and pushes it through the fragment's router. Reader launches build the intent with
 * ReaderIntentBuilder and call launch on the result of b_2.u for the fragment, doing nothing when
 * that result is null. Previews and opens go to the fragment's loadPreview and openMedia, and
 * several branches return early on placeholder, loading or media-less items so taps on unfilled
 * rows are ignored.
 */
package app.adapters2

import com.github.terrakok.cicerone.androidx.FragmentScreen
import android.view.View

import app.fragment.UserFragmentFactory
import app.navigation.router
import app.ui.Callback
import app.ui.MediaListFragment
import app.download.ui.BindingAction
import items.ExternalLinkItem
import items.HeaderState
import items.MediaItem2
import items.SectionState
import app.coroutines.launchIn
import app.reader.intent.ReaderIntentBuilder
import app.ui.markWatched
import chapter.model.MangaChapterData
import s3.b_2

import app.core.CollectionLinkParams as ItemTarget
import ru.zenvavo.ui.home.model.CollectionItem
import ru.zenvavo.ui.home.model.ContinueItem
import ru.zenvavo.ui.home.model.UpdateItem

import ru.zenvavo.ui.home.model.MediaCardItem
import ru.zenvavo.ui.home.model.TopUserItem as ProfileCallbacks

/**
 * Click listener whose action is chosen by kind. Each branch reads the holder's item at
 * click time rather than keeping it from construction. Every branch casts callback to
 * MediaListFragment, so any other Callback throws on click.
 */
class ClickHandler : View.OnClickListener {

    /**
     * Supplies item, context and, for BindingAction, the holder itself. Its type arguments are
     * unchecked, so every branch casts item to the class its kind expects.
     */
    private val binding: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>

    private val callback: Callback

    private val kind: Int

    /**
     * Both constructors store the same three fields and differ only in argument order.
     */
    constructor(callback: Callback, binding: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>, kind: Int) {
        this.kind = kind
        this.callback = callback
        this.binding = binding
    }

    constructor(binding: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>, callback: Callback, kind: Int) {
        this.kind = kind
        this.binding = binding
        this.callback = callback
    }

    /**
     * The clicked view is not used; each branch reads what it needs from the holder and the
     * callback.
     */
    override fun onClick(view: View?) {
        val localHolder = this.binding
        val localThis = this.callback
        when (this.kind) {
            0 -> {
                val item = localHolder.item as CollectionItem
                val collection = item.collection
                val it = localThis as MediaListFragment
                val navigator = it.router()
                // The key is the collection id with a prefix, e.g. id 42 gives collection_42.
                // clearContainer false makes the navigator add the new fragment rather than
                // replace the current one.
                val token = "collection_${collection.id}"
                // The collection's site id is the field that the feed's parser fills from "site_id".
                val target = ItemTarget(collection.id, collection.description, null)
                navigator.navigateTo(FragmentScreen(key = token, clearContainer = false, fragmentCreator = target))
            }

            1 -> {
                val item = localHolder.item as MediaItem2
                if (item.placeholder) return
                val item2 = localHolder.item as MediaItem2
                val model = item2.chapterData
                // A negated is-check is also true for null, so rows with no chapter data, or with
                // another chapter type, end the click here.
                if (model !is MangaChapterData) return
                val media = model.toMedia()
                val context = localHolder.context
                val option = ReaderIntentBuilder(context, media, false)
                option.setChapter(model.toChapter())
                option.putBranchId(model.branchId)
                val lastPage = model.lastPage
                // The resume flag follows lastPage: lastPage 12 gives (true, 12), while null gives
                // (false, null).
                option.applyPosition(lastPage != null, lastPage)
                val obj = localThis as MediaListFragment
                b_2.u(obj)?.launch(option.intent)
            }

            2 -> {
                val item = localHolder.item as MediaItem2
                if (item.chapterData == null) return
                val model = (localHolder.item as MediaItem2).chapterData!!
                val it = localThis as MediaListFragment
                val viewModel = it.viewModel
                // The previous markJob is cancelled before the new one is stored, so quick
                // repeated taps leave only the latest mark running on Dispatchers.IO.
                viewModel.markJob?.cancel(null)
                viewModel.markJob = viewModel.launchIn(kotlinx.coroutines.Dispatchers.IO) { viewModel.markWatched(model) }
            }

            4 -> {
                val item = localHolder.item as HeaderState
                val link = item.section.title
                // A section with no title makes the tap do nothing.
                if (link == null) return
                val it = localThis as MediaListFragment
                it.onFilterSelected(link)
            }

            5 -> {
                val item = localHolder.item as MediaCardItem
                if (item.media == null) return
                // Update rows open the reader at their own chapter; every other card with media
                // opens the preview with no extra argument.
                if (localHolder.item is UpdateItem) {
                    val media = (localHolder.item as MediaCardItem).media!!
                    val context = localHolder.context
                    val option = ReaderIntentBuilder(context, media, false)
                    val update = localHolder.item as UpdateItem
                    option.setChapter(update.chapter)
                    val obj = localThis as MediaListFragment
                    b_2.u(obj)?.launch(option.intent)
                } else {
                    val media = (localHolder.item as MediaCardItem).media!!
                    val it = localThis as MediaListFragment
                    it.loadPreview(media, null)
                }
            }

            7 -> {
                val item = localHolder.item as ContinueItem
                if (item.media == null) return
                val model = item
                // E.g. chapterCount 3 opens the preview with tabOpenFactory, whose kind 6 puts tab
                // = 1 into a MediaArgs bundle, while 1 or 0 opens the reader straight at
                // model.chapter.
                if (model.chapterCount > 1) {
                    val it = localThis as MediaListFragment
                    val media = model.media!!
                    val obj = DelegateFactory.tabOpenFactory
                    it.loadPreview(media, obj)
                } else {
                    val media = model.media!!
                    val context = localHolder.context
                    val option = ReaderIntentBuilder(context, media, false)
                    option.setChapter(model.chapter)
                    val obj = localThis as MediaListFragment
                    b_2.u(obj)?.launch(option.intent)
                }
            }

            8 -> {
                val item = localHolder.item as ContinueItem
                // Placeholder rows are skipped even when they carry media.
                if (item.isPlaceholder || item.media == null) return
                val it = localThis as MediaListFragment
                it.loadPreview(item.media!!, null)
            }

            9 -> {
                val item = localHolder.item as ExternalLinkItem
                val link = item.section.title
                if (link == null) return
                val it = localThis as MediaListFragment
                it.onFilterSelected(link)
            }

            3 -> {
                val item = localHolder.item as MediaItem2
                if (item.placeholder) return
                val item2 = localHolder.item as MediaItem2
                val model = item2.chapterData!!
                val media = model.toMedia()
                // BindingAction kind 18 wraps this holder and goes to openMedia along with the
                // media.
                val obj = BindingAction(localHolder, 18)
                val it = localThis as MediaListFragment
                it.openMedia(media, obj)
            }

            6 -> {
                val item = localHolder.item as MediaCardItem
                // Cards still loading, or without media, ignore taps.
                if (item.isLoading || item.media == null) return
                val it = localThis as MediaListFragment
                val media = (localHolder.item as MediaCardItem).media!!
                it.openMedia(media, null)
            }

            10 -> {
                val item = localHolder.item as ProfileCallbacks
                val user = item.user
                val it = localThis as MediaListFragment
                // The key is the user id with a prefix, e.g. user 7 gives profile_7, and
                // UserFragmentFactory receives the user with the constant 2.
                val token = "profile_${user.id}"
                val factory = UserFragmentFactory(user, 2)
                it.router().navigateTo(FragmentScreen(key = token, clearContainer = false, fragmentCreator = factory))
            }

            else -> {
                // Reached for kind 11 and above and for negatives.
                val item = localHolder.item as SectionState
                // Unlike kinds 4 and 9, a null title is not skipped; !! throws.
                val link = item.section.title!!
                val it = localThis as MediaListFragment
                it.onFilterSelected(link)
            }
        }
    }
}
