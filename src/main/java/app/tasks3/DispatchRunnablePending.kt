/*
 * Runs one deferred action of a DispatchRunnable on its target, choosing the action by kind and
 * casting target inside each branch to the one type that kind expects. Kind 19 goes through
 * acquire, which marks a ValueListener as acquired once and raises a shared reference count under
 * that counter's own lock. Several branches relayout grids by resetting a span-size lookup's index
 * cache and, in display mode 1, asking WorkScheduler to refresh the recycler. Pairing a kind with
 * a target of another type fails with a ClassCastException at the cast.
 */
package app.tasks3

import android.content.SharedPreferences
import android.view.View
import app.ixlaria.ScreenFragment
import binding.CatalogBinding
import binding.FavouriteBinding
import binding.RecyclerBinding
import app.ui.binding.RecyclerListBinding
import catalog.CatalogFragment
import collections.CollectionUtils
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textfield.c_2
import com.google.android.material.textfield.h
import com.google.android.material.timepicker.e_2
import com.monetization.ads.mediation.banner.d_2
import app.coroutines.ActiveJob
import app.favourite.FavouriteFragment
import folders.MediaListFragment
import futures.ResultFuture
import lifecycle.AppStateListenerHolder
import lifecycle.LifecycleEvent
import menu.OnMenuItemParsedListener
import app.ui.actions2.OnMenuItemSelectedListener
import app.pages.BaseListFragment
import prefs.SharedPreferencesQueue
import reader.Dummy
import app.reader2.ValueListener
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.main.update.UpdateDownloadWorker
import ru.zenvavo.ui.main.update.UpdatingActivity
import app.ui.fragment.ServiceIntentHandler
import sheets.SettlingTracker
import work.WorkScheduler
import work.WorkStatus
import workimpl.WorkManagerHelper
import workrequest.WorkRequestBuilder
import workstatus.TagStatusRunnable
import java.util.ArrayDeque

// Cases of DispatchRunnable (with acquire(), which kind 19 uses) that wait for ScreenFragment,
// CatalogFragment, ValueListener and the other classes imported
// above to compile (the else case: FavouriteFragment is in without spanSizeLookup and requireViewModel, and
// nothing posts that kind) (kinds 13 and 14: RecyclerListBinding is in without
// buttonLeft, buttonRight and scrollContainer, MainActivity without actionPending); they go back when
// their callers come in. This file stays out of the build.
internal fun DispatchRunnable.acquire() {
        val counter = target as ValueListener
        // The acquired flag makes repeated calls on the same listener add at most one reference.
        if (!counter.acquired) {
            counter.acquired = true
            val readerMap = counter.referenceCounter
            // Reading, incrementing and testing the count all happen under the counter's monitor,
            // so two concurrent acquires cannot both see 0 or lose an increment; for counts 0 then
            // 1, onFirstReference runs exactly once.
            synchronized(readerMap) {
                val count = readerMap.count
                readerMap.count = count + 1
                if (count == 0) {
                    readerMap.onFirstReference()
                }
            }
        }
    }

internal fun DispatchRunnable.runPending() {
        // The target is cast inside each branch, so it must already be the type that the branch
        // expects.
        when (kind) {
            0 -> {
                (target as ActiveJob).cancel(null)
            }
            1 -> {
                (target as ScreenFragment).spanSizeLookup.value.resetSpanIndexCache()
            }
            2 -> {
                val holder = target as WorkRequestBuilder
                // With no selected listener the selection is dropped; otherwise the listener gets
                // the parsed item and anchor view, with the last argument true.
                val listener = holder.selectedListener as OnMenuItemSelectedListener?
                if (listener != null) {
                    listener.onMenuItemSelected(holder.menuItem as OnMenuItemParsedListener, holder.anchorView as View, true)
                }
            }
            3 -> {
                (target as c_2).t(true)
            }
            4 -> {
                // The popup state is read once, and that single value is passed to t and also
                // stored in m.
                val visible = (target as h).h.isPopupShowing()
                target.t(visible)
                target.m = visible
            }
            5 -> {
                (target as TextInputLayout).e.requestLayout()
            }
            6 -> {
                (target as e_2).l()
            }
            7 -> {
                com.monetization.ads.mediation.banner.e_2.b(target as d_2)
            }
            8 -> {
                val prefsQueue = target as SharedPreferencesQueue
                // The queue itself is the lock, so other writers that lock it cannot change it
                // while this loop runs. Each item is followed by the separator, so [a, b] with ","
                // gives "a,b,", and an empty queue gives "". commit writes synchronously while the
                // lock is held.
                synchronized(prefsQueue.queue as ArrayDeque<*>) {
                    val editor = (prefsQueue.preferences as SharedPreferences).edit()
                    val key = prefsQueue.key as String
                    val builder = StringBuilder()
                    for (item in prefsQueue.queue as ArrayDeque<*>) {
                        builder.append(item as String)
                        builder.append(prefsQueue.separator as String)
                    }
                    editor.putString(key, builder.toString()).commit()
                }
            }
            9 -> {
                val serviceIntentHandler = target as ServiceIntentHandler
                val error = "Service took too long to process intent: " + serviceIntentHandler.intent.action + " finishing."
                com.Kifork.log()
                // The completion source gets a null result after the timeout message is built.
                serviceIntentHandler.completionSource.setResult(null)
            }
            10 -> {
                val recyclerFragment = target as MediaListFragment
                val recyclerView = (recyclerFragment.binding as RecyclerBinding?)?.recyclerView
                // When the fragment has no binding, the recycler refresh is skipped.
                if (recyclerView != null) {
                    WorkScheduler.refreshRecycler(recyclerView)
                }
            }
            12 -> {
                val runnable = target as SettlingTracker
                // posted is cleared first, so the tracker no longer counts as queued while it
                // runs.
                runnable.posted = false
                val behavior = runnable.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.j
                // While the drag helper is still settling, settleTo is called again with the same
                // target state; otherwise x is called with it, but only when behavior.i equals 2.
                if (dragHelper != null && dragHelper.isSettling()) {
                    runnable.settleTo(runnable.targetState)
                } else if (behavior.i == 2) {
                    behavior.x(runnable.targetState)
                }
            }
            13 -> {
                (target as MainActivity).actionPending = false
            }
            14 -> {
                val holder = target as RecyclerListBinding
                // Each arrow shows only while the container can still scroll its way: 1 tests
                // toward the end and -1 toward the start. At the left edge, only the right button
                // is visible.
                holder.buttonRight.setVisibility(if (holder.scrollContainer.canScrollHorizontally(1)) View.VISIBLE else View.GONE)
                holder.buttonLeft.setVisibility(if (holder.scrollContainer.canScrollHorizontally(-1)) View.VISIBLE else View.GONE)
            }
            16 -> {
                val holder = target as AppStateListenerHolder
                // pauseSent is set before ON_PAUSE is handled and checked afterwards, so a handler
                // that clears it during ON_PAUSE keeps ON_STOP from being sent.
                holder.pauseSent = true
                holder.registry.handleEvent(LifecycleEvent.ON_PAUSE)
                if (holder.pauseSent) {
                    holder.registry.handleEvent(LifecycleEvent.ON_STOP)
                }
            }
            18 -> {
                val fragment = target as CatalogFragment
                // Nothing runs unless the fragment has a view and is visible; the recycler is
                // refreshed only in display mode 1.
                if (fragment.hasView() && fragment.isFragmentVisible()) {
                    fragment.spanSizeLookup.value.resetSpanIndexCache()
                    if (fragment.requireViewModel().displayMode == 1) {
                        val binding = fragment.binding as CatalogBinding
                        WorkScheduler.refreshRecycler(binding.recyclerView)
                    }
                }
            }
            19 -> {
                // Kind 19 only delegates to acquire, whose once-only flag keeps repeated runs from
                // counting twice.
                acquire()
            }
            20 -> {
                (target as Dummy).done = true
            }
            21 -> {
                (target as BaseListFragment<*, *>).spanSizeLookup().resetSpanIndexCache()
            }
            else -> {
                // Every kind without a branch of its own comes here. Unlike kind 18, the span
                // cache reset runs even without a view; only the recycler refresh needs mode 1 and
                // a view.
                val ligatureFragment = target as FavouriteFragment
                ligatureFragment.spanSizeLookup.value.resetSpanIndexCache()
                if (ligatureFragment.requireViewModel().displayMode == 1 && ligatureFragment.hasView()) {
                    val binding = ligatureFragment.binding as FavouriteBinding
                    WorkScheduler.refreshRecycler(binding.recyclerView)
                }
            }
        }
}
