/*
 * One class that plays several unrelated roles, picked by the constructor and recorded in kind,
 * with target, extra and flag meaning something different in each role. As a saved-state
 * controller for a StateOwner it attaches observers, restores a nested Bundle and saves every
 * provider's state; as a reader launcher it fills an Intent for ReaderActivity; as a request
 * tracker it keeps a weak set of live requests and a set of pending ones; and it can serve as a
 * task queue locked on target. Methods cast the fields without checking kind, so each must only be
 * called on an instance from the matching constructor, or a ClassCastException follows.
 * getInstance holds one process-wide instance built from the application context.
 */
package app.util3

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.binder.BackgroundBinder
import app.comments.DownloadConfig
import app.div.ExpressionContext
import app.download.DownloadClient
import app.lifecycle.LifecycleRegistry
import app.lifecycle.LifecycleState
import app.pending.PendingTask
import app.registry.ProviderIterator
import app.registry.ProviderRegistry
import app.request.Request
import app.snapshot.SetSnapshots
import app.state.RestarterObserver
import app.state.SavedStateProvider
import app.state.StateObserver
import app.state.StateOwner
import app.state.ViewStateHelper
import app.text.StyledTextView
import com.google.android.gms.tasks.Task
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.reader.ReaderActivity
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashSet
import java.util.WeakHashMap

class Session {

    /**
     * Holds the role's main object; enqueue and processQueue also lock on it.
     */
    private val target: Any
    /**
     * An Intent, a ViewStateHelper, request set, task queue or other collection, depending on the
     * constructor.
     */
    private var extra: Any? = null
    /**
     * Means "attached" for saved state, "paused" for requests, "draining" for the task queue, and
     * stores isLocal for the reader.
     */
    private var flag: Boolean = false
    /**
     * Of the methods here, only toString reads it.
     */
    private val kind: Int

    constructor(requester: StateOwner) {
        this.kind = 1
        this.target = requester
        this.extra = ViewStateHelper()
    }

    constructor(textView: StyledTextView) {
        this.kind = 2
        this.target = textView
    }

    constructor(div2View: ExpressionContext) {
        this.kind = 5
        this.target = div2View
        this.extra = ArrayList<Any>()
    }

    companion object {
        @Volatile
        private var SINGLETON: Session? = null

        @JvmStatic
        fun getInstance(context: Context): Session {
            if (SINGLETON == null) {
                synchronized(Session::class.java) {
                    if (SINGLETON == null) {
                        SINGLETON =
                            Session(context.applicationContext)
                    }
                }
            }
            return SINGLETON!!
        }
    }


    fun putChapter(chapter: Chapter?) {
        // Needs a reader instance whose extra is an Intent; a null chapter leaves the Intent
        // unchanged.
        chapter?.let { (extra as Intent).putExtra("ru.zenvavo.reader.chapter", it) }
    }


    fun putBranchId(branchId: Long?) {
        branchId?.let { (extra as Intent).putExtra("ru.zenvavo.reader.branch_id", it) }
    }


    /**
     * Writes only true and non-null values, so false or null leaves those keys absent rather than
     * writing false or null.
     */
    fun putLocalFlags(isLocal: Boolean, version: Int?) {
        val intent = extra as Intent

        if (isLocal) {
            intent.putExtra("ru.zenvavo.reader.is_local", true)
        }
        if (version != null) {
            intent.putExtra("ru.zenvavo.reader.local_version", version)
        }
    }

    constructor(context: Context, media: Media, isLocal: Boolean) {
        this.kind = 4
        this.target = media
        this.flag = isLocal
        this.extra = Intent(
            context,
            ReaderActivity::class.java,
        ).apply {
            putExtra(
                "ru.zenvavo.reader.media",
                media,
            )
        }
    }

    /**
     * Kind 0: DownloadService is given this instance before target is assigned. SDK N (API 24) and
     * later get BackgroundBinder, older ones get LegacyBinder.
     */
    constructor(context: Context) {
        kind = 0
        this.extra = HashSet<Any>()

        val config = DownloadConfig(context, 0.toByte())
        val client = DownloadClient(config)
        val service = DownloadService(this)
        target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            BackgroundBinder(client, service)
        } else {
            LegacyBinder(context, client, service)
        }
    }

    /**
     * Kind 6 tracks requests: target holds them weakly, while extra holds strong references to
     * those waiting for a resume. Any other kind gets a plain object, usable as the queue lock.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> {
                target = Collections.newSetFromMap(WeakHashMap<Request, Boolean>())
                extra = HashSet<Request>()
            }
            else -> target = Any()
        }
    }

    /**
     * Allowed only while the owner is INITIALIZED and only once, as the ViewStateHelper check
     * rejects a second call. Setting flag lets performRestore skip attaching again.
     */
    fun performAttach() {
        val self = target as StateOwner
        val lifecycle: LifecycleRegistry = self.lifecycle

        check(lifecycle.state == LifecycleState.INITIALIZED) { "Restarter must be created only during owner's initialization stage" }

        lifecycle.addObserver(RestarterObserver(self))
        val dd = extra as ViewStateHelper
        check(!dd.hasTintList) { "SavedStateRegistry was already attached." }
        lifecycle.addObserver(StateObserver(0, dd))
        dd.hasTintList = true
        flag = true
    }

    /**
     * Attaches on demand, then must run before the owner reaches STARTED and only once. A null
     * savedState leaves restoredState null.
     */
    fun performRestore(savedState: Bundle?) {
        if (!flag) {
            performAttach()
        }
        val owner = target as StateOwner
        val lifecycle: LifecycleRegistry = owner.lifecycle

        check(lifecycle.state < LifecycleState.STARTED) {
            "performRestore cannot be called when owner is ${lifecycle.state}"
        }
        val dd = extra as ViewStateHelper
        check(dd.hasTintList) { "You must call performAttach() before calling performRestore(Bundle)." }
        check(!dd.hasTintMode) { "SavedStateRegistry was already restored." }
        dd.restoredState = savedState?.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
        dd.hasTintMode = true
    }

    /**
     * Starts from the restored Bundle, so entries of providers not registered now are carried
     * over, while each registered provider overwrites its own key. The outer key is written only
     * when something is there.
     */
    fun performSave(outBundle: Bundle) {
        val dd = extra as ViewStateHelper
        val components = Bundle()
        val restoredState = dd.restoredState as Bundle?
        if (restoredState != null) {
            components.putAll(restoredState)
        }

        val item: ProviderRegistry = dd.target as ProviderRegistry
        // Register the iterator so that providers added while saving are visited too
        val iterator = ProviderIterator(item)
        item.iterators.put(iterator, false)
        while (iterator.hasNext()) {
            // Each key must be a String and each value a SavedStateProvider.
            val entry = iterator.next() as Map.Entry<*, *>
            components.putBundle(
                entry.key as String, (entry.value as SavedStateProvider).saveState())
        }
        if (!components.isEmpty) {
            outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components)
        }
    }

    /**
     * A null request returns true without touching anything. A request in either set is removed
     * from both and cleared; one in neither returns false and is not cleared.
     */
    fun removeRequest(toRemove: Request?): Boolean {
        if (toRemove == null) {
            return true
        }
        val removedFromActive = (target as MutableSet<Request>).remove(toRemove)
        val removedFromPending = (extra as HashSet<Request>).remove(toRemove)
        val removed = removedFromPending || removedFromActive
        if (removed) {
            toRemove.clear()
        }

        return removed
    }

    /**
     * Clears every unfinished request and starts it again, or keeps it as pending while paused.
     */
    fun cancelRequests() {
        for (request in SetSnapshots.toList(target as MutableSet<Request>)) {
            // Requests already complete or cleared are skipped. Unpaused, the rest restart at
            // once; paused, they wait in the pending set.
            if (!request.isComplete() && !request.isCleared()) {
                request.clear()
                if (!flag) {
                    request.begin()
                } else {
                    (extra as HashSet<Request>).add(request)
                }
            }
        }
    }

    override fun toString(): String {
        // Only kind 6 adds details, for example "{numRequests=2, isPaused=false}" after the
        // default text.
        return if (kind != 6) {
            super.toString()
        } else {
            (super.toString() + "{numRequests="
                    + (target as MutableSet<Request>).size + ", isPaused=" + flag + "}")
        }
    }

    fun enqueue(obj: PendingTask) {
        // The deque is created on first use, under the same lock that processQueue takes.
        synchronized(target) {
            if (extra == null) {
                extra = ArrayDeque<PendingTask>()
            }
            val obslist = extra as ArrayDeque<PendingTask>
            obslist.add(obj)
        }
    }

    /**
     * flag lets only one caller drain: a second call during a drain returns at once, and its tasks
     * are still run because the active loop polls until the deque is empty. onComplete runs
     * outside the lock, so a task may enqueue more work and that work joins the same drain. flag
     * is cleared under the lock once the deque is empty, so a later call starts a new drain.
     */
    fun processQueue(task: Task<*>) {
        synchronized(target) {
            if (extra == null || flag) {
                return
            }
            flag = true
        }
        while (true) {
            var obj: PendingTask?
            synchronized(target) {
                val obslist = extra as ArrayDeque<PendingTask>
                obj = obslist.poll()
                if (obj == null) {
                    flag = false
                    return
                }
            }
            obj!!.onComplete(task)
        }
    }
}
