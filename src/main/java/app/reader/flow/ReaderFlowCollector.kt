@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.reader.flow

import android.graphics.Color
import android.support.v4.media.session.a_2
import android.widget.GridLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.model.WorkSpec
import app.adapters.ItemsAdapter
import app.chapter.ui.ReaderPagerFragment
import app.comments3.LayoutScrollRegistrar
import app.comments4.ArticleCommentsFragment
import app.comments4.TitleFragment
import app.config.ConfigHolder
import app.core2.NetworkInfo2
import app.helpers.ThemeColors
import app.items.LoadedItem
import app.items.ReaderChapterItem
import app.manga.data.MangaDetails
import app.notifications.NotificationSettingsFragment
import app.notifications.TagClickListener
import app.reader.pages.ReaderFragmentHost
import app.reader.settings.ReaderSettingsFragment2
import app.listing2.ReaderPage
import api.FeatureFlag
import app.session.SessionState
import api.SourceLookup
import app.ui.binding.DetailsBinding
import app.ui.binding.PagerBinding
import app.ui.binding.RecyclerListBinding
import app.ui.binding.ToolbarBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.launch
import ru.zenvavo.R
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.ui.reader.ReaderUIState
import ru.zenvavo.ui.widgets.LibLinearLayoutManager

/**
 * Flow collectors shared by several screens; [kind] selects which
 * collector an instance acts as.
 */
class ReaderFlowCollector(
    /** Captured instance — interpretation per [kind]. */
    val target: Any?,
    /** Selects the collector behaviour. */
    val kind: Int,
    /** Captured second instance — interpretation per [kind]. */
    val state: Any?,
) : FlowCollector<Any?> {

    /**
     * The scope is not stored; the arguments are only reordered into (target, kind, state).
     */
    constructor(scope: CoroutineScope, target: Any?, state: Any?, kind: Int) : this(target, kind, state)

    /**
     * The scope is dropped, and the ref becomes state.
     */
    constructor(scope: CoroutineScope, ref: Ref.ObjectRef<*>, target: Any?, kind: Int) : this(target, kind, ref)

    /**
     * Builds kind 2, with the flag as state and the downstream collector as target.
     */
    constructor(started: Ref.BooleanRef, downstream: FlowCollector<*>) : this(downstream, 2, started)

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            // Remember an exception thrown downstream before rethrowing it.
            0 -> try {
                (target as FlowCollector<Any?>).emit(value)
            } catch (t: Throwable) {
                (state as Ref.ObjectRef<Throwable?>).element = t
                // The throwable is recorded in the state ref and then rethrown, so the failure
                // still propagates.
                throw t
            }

            // Filter predicate matched: record the value and
            // short-circuit the upstream.
            1 -> {
                val predicate = target as suspend (Any?) -> Boolean
                if (predicate(value)) {
                    (state as Ref.ObjectRef<Any?>).element = value
                    // Throwing AbortFlowException stops the upstream at the first match, so later
                    // values are never tested. If nothing matches, the state ref is never written.
                    throw AbortFlowException(this)
                }
            }

            // Emit START once, on the first positive count.
            2 -> {
                val p1 = value as Int
                // The flag is set before emitting, so START goes out at most once per BooleanRef.
                // Zero or negative counts never emit.
                if (p1 > 0 && !(state as Ref.BooleanRef).element) {
                    (state as Ref.BooleanRef).element = true
                    (target as FlowCollector<Any?>).emit(SharingCommand.START)
                }
            }

            3 -> {
                val ref = state as Ref.ObjectRef<Any?>
                // Only a value that differs by equals from the last one handled triggers an
                // update. Repeats are skipped.
                if (value != ref.element) {
                    ref.element = value
                    (target as ReaderSettingsFragment2).updateHintText()
                }
            }

            4 -> {
                val pair = value as ConstraintsState
                (target as OnConstraintsStateChangedListener).onConstraintsStateChanged(state as WorkSpec, pair)
            }

            // Reset the page loader and restart loading whenever a new state arrives.
            6 -> {
                val ref = state as Ref.ObjectRef<Any?>
                if (value != ref.element) {
                    ref.element = value
                    val host = target as ReaderFragmentHost
                    val resetLoader = host.pageLoader
                    resetLoader.attempt = 1
                    resetLoader.result = null
                    resetLoader.job?.cancel(null)
                    host.clearImage()
                    if (host.pageView != null) {
                        val loader = host.pageLoader
                        val page = host.boundItem().page
                        val registry = loader.registry
                        // The task for this page is cancelled first, then removed while holding
                        // the tasks lock.
                        val task = registry.tasks.get(page.id, null)
                        if (task != null) {
                            task.cancel(null)
                            synchronized(registry.tasks) {
                                registry.tasks.remove(page.id)
                            }
                        }
                        loader.job = null
                        // Once the host is released nothing is relaunched, and the loader stays
                        // cleared.
                        if (!host.isReleased) {
                            val nextLoader = host.pageLoader
                            val nextPage = host.boundItem().page
                            val previousJob = nextLoader.job
                            nextLoader.job = nextLoader.scope.launch {
                                // The new load starts only after any job still stored in the
                                // loader has finished, cancellation included, so two loads on one
                                // loader do not overlap.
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
                    // Emissions that arrive while the fragment has no binding are ignored.
                    if (bindingActivity.hasBinding()) {
                        val binding = state as ToolbarBinding
                        // The grid is cleared first, so each emission rebuilds the boxes instead
                        // of appending to them. An empty list leaves the grid empty.
                        binding.foldersGrid.removeAllViews()
                        val siteId = SourceLookup.defaultSource.siteId
                        // Folders without a siteIds list are always kept. A non-numeric siteId
                        // becomes null and matches only lists that contain null.
                        val filtered = tags.filter { tag ->
                            (tag as Folder).siteIds?.contains(siteId.toIntOrNull()) ?: true
                        }
                        for (raw in filtered) {
                            val tag = raw as Folder
                            val chip = AppCompatCheckBox(bindingActivity.requireContext(), null)
                            chip.layoutParams = GridLayout.LayoutParams(
                                GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                                GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                            ).apply {
                                // A width of 0 with FILL and weight 1 lets the columns share the
                                // row width equally.
                                width = 0
                                height = a_2.u(30)
                                topMargin = a_2.u(4)
                            }
                            // The minimums are zeroed so the fixed height set above is not raised
                            // by the check box's own minimum.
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
                            chip.isChecked = tag.checked
                            chip.setOnClickListener(
                                TagClickListener(tag, chip),
                            )
                            binding.foldersGrid.addView(chip)
                        }
                    }
                }
            }

            // Update the chapters tab title and count, then stop collecting.
            11 -> {
                val data = value as Collection<*>?
                if (data != null && data.isEmpty().not()) {
                    val frag = state as TitleFragment
                    val title = frag.getString(R.string.chapters)
                    frag.setTabTitle(data.size, title)
                    (frag.viewModel().details.value as MangaDetails?)?.readProgress = data.size
                    (target as CoroutineScope).cancel(null)
                }
            }

            // Submit comments; on first load scroll to the requested comment.
            10 -> {
                val values = value as List<*>?
                val frag = target as ArticleCommentsFragment
                // Scrolling to the comment is attempted only when a target comment is set and
                // state is null.
                if (frag.viewModel().comment != null && state == null) {
                    if (values?.let { t -> t.lastOrNull() } is LoadedItem) {
                        val binding = frag.binding as RecyclerListBinding
                        val recycler = binding.recyclerView
                        val comment = frag.viewModel().comment!!
                        val layoutManager = recycler.layoutManager
                        if (layoutManager is LibLinearLayoutManager) {
                            val adapter = recycler.adapter
                            if (adapter is ItemsAdapter) {
                                // Posting runs the scroll on a later loop pass, after setItems
                                // below has already submitted this list.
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
                // Items are submitted on every emission, null included, whether or not a scroll
                // was scheduled.
                frag.adapter.value.setItems(values)
            }

            // Add or remove the comments page when its visibility flag changes.
            12 -> {
                val place = value as NetworkInfo2
                val frag = target as TitleFragment
                // pageAdapter is lateinit; skip until it has been set.
                val hasPageAdapter = runCatching { frag.pageAdapter }.isSuccess
                if (hasPageAdapter) {
                    val ref = state as Ref.BooleanRef
                    if (ref.element != place.showComments) {
                        ref.element = place.showComments
                        val vm = frag.viewModel()
                        val job = vm.chapterLoader
                        job.loadJob?.cancel(null)
                        job.data.setValue(null)
                        val placeholder = listOf(ReaderChapterItem(true))
                        vm.chapters.value = placeholder
                        vm.reloadPending = true
                        val pages = frag.pageAdapter.fragments
                        val lastIndex = pages.size - 1
                        val lastItem = pages.getOrNull(lastIndex)
                        val lastPage = lastItem as Fragment?
                        if (ref.element) {
                            // The comments page is added only if the last page is not already one,
                            // so repeated true values add no duplicate. Removal also checks only
                            // the last page.
                            if (lastPage !is ArticleCommentsFragment) {
                                frag.pageAdapter.addFragment(ArticleCommentsFragment())
                            }
                        } else if (lastPage is ArticleCommentsFragment) {
                            frag.pageAdapter.fragments.remove(lastPage as Fragment?)
                        }
                        val requiredBinding = frag.binding as DetailsBinding?
                        if (requiredBinding != null) {
                            val size = frag.pageAdapter.fragments.size
                            val vp = requiredBinding.pager
                            // Keeps every page alive offscreen, since the limit equals the page
                            // count.
                            vp.offscreenPageLimit = size
                            // The adapter is reassigned so the pager picks up the changed page
                            // list.
                            vp.adapter = frag.pageAdapter
                            frag.updateTabs()
                            val progress = frag.viewModel().details.value?.readProgress ?: 0
                            if (frag.viewModel().source.typeId != "5" && progress > 0) {
                                val title = frag.getString(R.string.chapters)
                                frag.setTabTitle(progress, title)
                            }
                        }
                    }
                }
            }

            // Lock pager swiping while the flag is set.
            7 -> {
                val ref = state as Ref.ObjectRef<Any?>
                if (value != ref.element) {
                    ref.element = value
                    // true disables user swiping on the pager, and false enables it.
                    val locked = value as Boolean
                    val binding = (target as ReaderPagerFragment).binding as PagerBinding?
                    binding?.viewPager?.setUserInputEnabled(!locked)
                }
            }

            8 -> {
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
                    // A saved state that has a page takes precedence over the view model's state.
                    val fixed = if (saved != null && saved.page != null) {
                        ref.element
                    } else {
                        (target as ReaderPage).viewModel().state.value
                    }
                    (target as ReaderPage).submitPages(bookmark, fixed)
                    // The saved state is cleared after the first non-null list, so later lists use
                    // the view model's state.
                    ref.element = null
                }
            }

            else -> {
                val chapters = value as List<*>?
                val bookmark = (target as MangaDetails).bookmark
                // Nothing is shown when the details carry no bookmark.
                if (bookmark != null) {
                    (state as TitleFragment).showBookmark(bookmark.chapterId, chapters)
                }
            }
        }
    }

    /** Emits START once, on the first positive count. */
    suspend fun emitStart(value: Int): Any? {
        // Applies the same once-only rule as kind 2, whatever kind is set. It always returns Unit.
        if (value > 0 && !(state as Ref.BooleanRef).element) {
            (state as Ref.BooleanRef).element = true
            (target as FlowCollector<Any?>).emit(SharingCommand.START)
        }
        return Unit
    }
}
