// ReaderFlowCollector's kinds 5, 6, 8 to 10 and else, moved out word for word (kinds 0 to 4, 7, 11 and 12
// are in the build): 5 (ReaderPage), 6 (ReaderFragmentHost), 8 (ConfigHolder, FeatureFlag, SessionState), 9 (NotificationSettingsFragment's
// foldersGrid, Folder's siteIds/checked, TagClickListener), 10 (ItemsAdapter, LoadedItem, the comments
// tab's adapter.value.setItems) and else (TitleFragment.showBookmark) use what is out or in no file.
// Each goes back when what it uses is in; this file stays out of the build.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.reader.flow

import android.graphics.Color
import android.support.v4.media.session.a_2
import android.widget.GridLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.adapters.ItemsAdapter
import app.config.ConfigHolder
import app.items.LoadedItem
import app.notifications.TagClickListener
import app.reader.pages.ReaderFragmentHost
import app.listing2.ReaderPage
import api.FeatureFlag
import app.session.SessionState
import app.comments3.LayoutScrollRegistrar
import app.comments4.ArticleCommentsFragment
import app.comments4.TitleFragment
import app.helpers.ThemeColors
import app.manga.data.MangaDetails
import app.notifications.NotificationSettingsFragment
import api.SourceLookup
import app.ui.binding.PagerBinding
import app.ui.binding.RecyclerListBinding
import app.ui.binding.ToolbarBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.ui.reader.ReaderUIState
import ru.zenvavo.ui.widgets.LibLinearLayoutManager

/**
 * Routes one value from a flow to the object in target, choosing the handling by kind, while state
 * holds what that kind keeps between values. Kinds 6 and 5 keep an ObjectRef in state: 6 remembers
 * the last value so a repeat does nothing, and 5 holds a saved reader state that is spent on first
 * use. Kinds 9 and 10 rebuild views from a list, 8 maps a config to a SessionState and emits it to
 * the collector in target, and any other kind shows a title's bookmark among its chapters.
 */
internal suspend fun ReaderFlowCollector.emitPending(value: Any?) {
        when (kind) {
            // Reset the page loader and restart loading whenever a new state arrives.
            6 -> {
                val ref = state as Ref.ObjectRef<Any?>
                // The value is compared by equals with the last one stored, so only a changed
                // state resets the page, and the new value is stored before any work starts.
                if (value != ref.element) {
                    ref.element = value
                    val host = target as ReaderFragmentHost
                    val resetLoader = host.pageLoader
                    // The loader goes back to its first attempt with no result and its running job
                    // cancelled, so the reload starts fresh.
                    resetLoader.attempt = 1
                    resetLoader.result = null
                    resetLoader.job?.cancel(null)
                    host.clearImage()
                    if (host.pageView != null) {
                        val loader = host.pageLoader
                        val page = host.boundItem().page
                        val registry = loader.registry
                        // The page's pending task in the registry, keyed by page id, is cancelled
                        // and then removed while synchronized on the tasks map itself.
                        val task = registry.tasks.get(page.id, null)
                        if (task != null) {
                            task.cancel(null)
                            synchronized(registry.tasks) {
                                registry.tasks.remove(page.id)
                            }
                        }
                        loader.job = null
                        // No new load starts once the host is released; the page then stays
                        // cleared.
                        if (!host.isReleased) {
                            val nextLoader = host.pageLoader
                            val nextPage = host.boundItem().page
                            val previousJob = nextLoader.job
                            // The new job first joins whatever job the loader held just before it,
                            // so its load of the page begins only after that job ends.
                            nextLoader.job = nextLoader.scope.launch {
                                previousJob?.join()
                                nextLoader.load(nextPage)
                            }
                        }
                    }
                }
            }

            // Rebuild the folder check boxes whenever the folder list changes.
            9 -> {
                val tags = value as List<*>?
                if (tags != null) {
                    val bindingActivity = target as NotificationSettingsFragment
                    if (bindingActivity.hasBinding()) {
                        val binding = state as ToolbarBinding
                        binding.foldersGrid.removeAllViews()
                        // For example, with siteId "3", a folder with siteIds [1, 3] is kept, one
                        // with [2] is dropped, and one with null siteIds is kept by the ?: true. A
                        // siteId that is not a number gives contains(null), which keeps only
                        // folders without siteIds unless a list holds null.
                        val siteId = SourceLookup.defaultSource.siteId
                        val filtered = tags.filter { tag ->
                            (tag as Folder).siteIds?.contains(siteId.toIntOrNull()) ?: true
                        }
                        for (raw in filtered) {
                            val tag = raw as Folder
                            val chip = AppCompatCheckBox(bindingActivity.requireContext(), null)
                            // Both specs weigh 1 and the width is 0, so the grid's columns share
                            // its width evenly and each box fills its cell.
                            chip.layoutParams = GridLayout.LayoutParams(
                                GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                                GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                            ).apply {
                                width = 0
                                height = a_2.u(30)
                                topMargin = a_2.u(4)
                            }
                            chip.minHeight = 0
                            chip.minWidth = 0
                            chip.setPadding(a_2.u(4), chip.paddingTop, a_2.u(8), chip.paddingBottom)
                            chip.textSize = 14f
                            chip.setTextColor(
                                ThemeColors.resolveColor(bindingActivity.requireContext(), R.attr.colorBodySecondary),
                            )
                            chip.typeface = ResourcesCompat.getFont(bindingActivity.requireContext(), R.font.nunito)
                            chip.setBackgroundColor(Color.TRANSPARENT)
                            chip.setButtonDrawable(R.drawable.ic_tag)
                            chip.buttonTintList = ContextCompat.getColorStateList(
                                bindingActivity.requireContext(),
                                R.color.tag_button_tint,
                            )
                            chip.text = tag.name
                            // The box starts from the folder's checked flag, and its click goes to
                            // a TagClickListener over that same folder and box.
                            chip.isChecked = tag.checked
                            chip.setOnClickListener(
                                TagClickListener(tag, chip),
                            )
                            binding.foldersGrid.addView(chip)
                        }
                    }
                }
            }

            // Submit comments; on first load scroll to the requested comment.
            10 -> {
                val values = value as List<*>?
                val frag = target as ArticleCommentsFragment
                // The scroll is set up only when the view model names a comment, state is null and
                // the list's last item is a LoadedItem. It is posted only with a
                // LibLinearLayoutManager and an ItemsAdapter in place.
                if (frag.viewModel().comment != null && state == null) {
                    if (values?.let { t -> t.lastOrNull() } is LoadedItem) {
                        val binding = frag.binding as RecyclerListBinding
                        val recycler = binding.recyclerView
                        val comment = frag.viewModel().comment!!
                        val layoutManager = recycler.layoutManager
                        if (layoutManager is LibLinearLayoutManager) {
                            val adapter = recycler.adapter
                            if (adapter is ItemsAdapter) {
                                // Posted rather than run at once, so it runs after setItems below
                                // has handed this list to the adapter.
                                recycler.post(
                                    LayoutScrollRegistrar(
                                        comment.id,
                                        recycler,
                                        adapter,
                                        layoutManager,
                                    ),
                                )
                            }
                        }
                    }
                }
                // Runs for every value, null included, whether or not a scroll was posted.
                frag.adapter.value.setItems(values)
            }

            8 -> {
                // The SOURCE flag's value is cast to String?; a null value goes on as a
                // SessionState with no source.
                val config = value as ConfigHolder
                (target as FlowCollector<Any?>).emit(
                    SessionState(config.get(FeatureFlag.SOURCE) as String?),
                )
            }

            5 -> {
                val bookmark = value as List<*>?
                if (bookmark != null) {
                    val ref = state as Ref.ObjectRef<ReaderUIState?>
                    val saved = ref.element
                    // A saved state counts only if it has a page; otherwise the view model's
                    // current state is passed with the pages.
                    val fixed = if (saved != null && saved.page != null) {
                        ref.element
                    } else {
                        (target as ReaderPage).viewModel().state.value
                    }
                    (target as ReaderPage).submitPages(bookmark, fixed)
                    // Cleared after the first non-null list, so every later list takes the view
                    // model's state.
                    ref.element = null
                }
            }

            else -> {
                // With no bookmark on the title nothing happens; with one, its chapterId and the
                // list, even a null list, go to showBookmark.
                val chapters = value as List<*>?
                val bookmark = (target as MangaDetails).bookmark
                if (bookmark != null) {
                    (state as TitleFragment).showBookmark(bookmark.chapterId, chapters)
                }
            }
        }
}
