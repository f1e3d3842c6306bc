/*
 * Implements several unrelated flow collectors in one class, where the integer kind chosen at
 * construction decides in emit how target and state are cast and used. The state object is usually
 * a Ref that the caller also holds, so the collector records values there and the caller reads
 * them once collection ends. Some kinds only forward values, others push UI changes into a
 * fragment or pager, and kind 11 ends collection by cancelling the scope given as target. Each
 * kind relies on being built with the matching target and state types.
 */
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
import app.chapter.ui.ReaderPagerFragment
import app.comments3.LayoutScrollRegistrar
import app.comments4.ArticleCommentsFragment
import app.comments4.TitleFragment
import app.core2.NetworkInfo2
import app.helpers.ThemeColors
import app.feed.items.ProgressItem as ReaderChapterItem
import app.manga.data.MangaDetails
import app.notifications.NotificationSettingsFragment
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
import app.reader.settings.ReaderSettingsFragment2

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
     * Only target, kind and state are passed on to the primary constructor, in that order; the
     * scope argument is not kept.
     */
    constructor(scope: CoroutineScope, target: Any?, state: Any?, kind: Int) : this(target, kind, state)

    /**
     * The ref becomes state, which suits kinds that cast state to Ref.ObjectRef, such as 0, 1, 3
     * and 7.
     */
    constructor(scope: CoroutineScope, ref: Ref.ObjectRef<*>, target: Any?, kind: Int) : this(target, kind, ref)

    /**
     * Always builds a kind 2 collector, with the downstream as target to receive START and the
     * started flag as state.
     */
    constructor(started: Ref.BooleanRef, downstream: FlowCollector<*>) : this(downstream, 2, started)

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // A kind built with the wrong target or state types fails here with a ClassCastException
        // on its first value.
        when (kind) {
            // Remember an exception thrown downstream before rethrowing it.
            0 -> try {
                (target as FlowCollector<Any?>).emit(value)
            } catch (t: Throwable) {
                (state as Ref.ObjectRef<Throwable?>).element = t
                // Rethrowing keeps the downstream failure going, while the ref still lets the
                // caller see which throwable ended collection.
                throw t
            }

            // Filter predicate matched: record the value and
            // short-circuit the upstream.
            1 -> {
                val predicate = target as suspend (Any?) -> Boolean
                if (predicate(value)) {
                    (state as Ref.ObjectRef<Any?>).element = value
                    // Owner is this collector, so the caller can tell its own abort apart from
                    // others. With a predicate x > 2 over 1, 3, 5, element becomes 3 and the
                    // upstream stops before 5.
                    throw AbortFlowException(this)
                }
            }

            // Emit START once, on the first positive count.
            2 -> {
                val p1 = value as Int
                // The flag is never reset, so counts 0, 1, 2, 0, 1 emit START only for the first
                // 1.
                if (p1 > 0 && !(state as Ref.BooleanRef).element) {
                    (state as Ref.BooleanRef).element = true
                    (target as FlowCollector<Any?>).emit(SharingCommand.START)
                }
            }

            3 -> {
                val ref = state as Ref.ObjectRef<Any?>
                // Only a value that differs from the last stored one calls updateHintText. The
                // ref's starting element decides whether the first value counts as a change.
                if (value != ref.element) {
                    ref.element = value
                    (target as ReaderSettingsFragment2).updateHintText()
                }
            }

            4 -> {
                // Each constraints state is forwarded to the listener together with the WorkSpec
                // held in state.
                val pair = value as ConstraintsState
                (target as OnConstraintsStateChangedListener).onConstraintsStateChanged(state as WorkSpec, pair)
            }

            // Lock pager swiping while the flag is set.
            7 -> {
                val ref = state as Ref.ObjectRef<Any?>
                if (value != ref.element) {
                    ref.element = value
                    // A true value turns user swiping off, and false turns it back on.
                    val locked = value as Boolean
                    val binding = (target as ReaderPagerFragment).binding as PagerBinding?
                    binding?.viewPager?.setUserInputEnabled(!locked)
                }
            }

            // Update the chapters tab title and count, then stop collecting.
            11 -> {
                // A null or empty collection is ignored and collecting continues. The first
                // non-empty one, for example 12 items, sets the tab title with 12 and position to
                // 12, then cancels the target scope, which ends collection.
                val data = value as Collection<*>?
                if (data != null && data.isEmpty().not()) {
                    val frag = state as TitleFragment
                    val title = frag.getString(R.string.chapters)
                    frag.setTabTitle(data.size, title)
                    (frag.viewModel.detailsState.value as MangaDetails?)?.position = data.size
                    (target as CoroutineScope).cancel(null)
                }
            }

            // Add or remove the comments page when its visibility flag changes.
            12 -> {
                val place = value as NetworkInfo2
                val frag = target as TitleFragment
                // pageAdapter is lateinit; skip until it has been set.
                val hasPageAdapter = runCatching { frag.pageAdapter }.isSuccess
                if (hasPageAdapter) {
                    val ref = state as Ref.BooleanRef
                    // Only a change in isConnected from the last seen value rebuilds the pages.
                    if (ref.element != place.isConnected) {
                        ref.element = place.isConnected
                        val vm = frag.viewModel
                        val job = vm.commentsController
                        // Cancels any in-flight comment load, clears its state, shows a one-item
                        // loading placeholder and asks for a reload on resume.
                        job.loadJob?.cancel(null)
                        job.commentsState.value = null
                        val placeholder = listOf(ReaderChapterItem(true))
                        vm.commentsState.value = placeholder
                        vm.reloadOnResume = true
                        val pages = frag.pageAdapter.fragments
                        val lastIndex = pages.size - 1
                        // With no pages, lastIndex is -1 and getOrNull gives null, so a connected
                        // state still adds the comments page.
                        val lastItem = pages.getOrNull(lastIndex)
                        val lastPage = lastItem as Fragment?
                        if (ref.element) {
                            if (lastPage !is ArticleCommentsFragment) {
                                frag.pageAdapter.addFragment(ArticleCommentsFragment())
                            }
                        } else if (lastPage is ArticleCommentsFragment) {
                            frag.pageAdapter.fragments.remove(lastPage as Fragment?)
                        }
                        // Without a binding the adapter list has still changed, but the pager and
                        // tabs are not refreshed.
                        val requiredBinding = frag.binding as DetailsBinding?
                        if (requiredBinding != null) {
                            val size = frag.pageAdapter.fragments.size
                            val vp = requiredBinding.viewPager
                            vp.offscreenPageLimit = size
                            // Setting the adapter again makes the pager rebuild its pages from the
                            // changed fragment list.
                            vp.adapter = frag.pageAdapter
                            frag.updateTabs()
                            val progress = frag.viewModel.detailsState.value?.position ?: 0
                            // The chapters title is restored only for a positive position and a
                            // sourceId other than "5".
                            if (frag.viewModel.media.sourceId != "5" && progress > 0) {
                                val title = frag.getString(R.string.chapters)
                                frag.setTabTitle(progress, title)
                            }
                        }
                    }
                }
            }

            // Kinds 3, 5 to 10 and else wait in ReaderFlowCollectorPending.kt.
            else -> throw IllegalStateException("kind $kind")
        }
    }

    /** Emits START once, on the first positive count. */
    suspend fun emitStart(value: Int): Any? {
        // Same once-only START logic as kind 2, but it takes the count as an Int and returns Unit.
        if (value > 0 && !(state as Ref.BooleanRef).element) {
            (state as Ref.BooleanRef).element = true
            (target as FlowCollector<Any?>).emit(SharingCommand.START)
        }
        return Unit
    }
}
