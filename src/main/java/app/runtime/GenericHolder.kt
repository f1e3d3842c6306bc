/*
 * Gathers many unrelated behaviours behind one integer kind: the constructor picks the kind and
 * fills the untyped first and second fields, and most other methods cast those fields back to what
 * that kind stored, so calling a method on a holder of another kind typically fails with a
 * ClassCastException. Some kinds form self-contained structures: kind 21 is a grouped linked map
 * driven by add, take and removeLast; kind 25 is a disk page cache read by getCachedFile and
 * handed to PutPageTask by put; kind 29 holds five slots read by tool type; kind 12 is a tagged
 * value with listeners. The search kinds pass query text to a fragment's view model and clear
 * focus on a search view. Other methods forward action-mode callbacks, cache serializers per
 * class, trim long stack traces, and read settings responses and cached content values. The
 * companion builds request headers and query parameters without touching any holder state.
 */
package app.runtime

import actionmode.ActionModeCallback
import actionmode.SupportActionMode
import android.content.ContentResolver
import android.content.Context
import android.content.res.XmlResourceParser
import android.database.Cursor
import android.text.TextUtils
import android.util.SparseArray
import android.util.Xml
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import androidx.appcompat.widget.SearchView
import binding.CollectionBinding
import binding.GridBinding
import binding.ListBinding
import binding.PagerBinding
import binding.SearchBarBinding
import binding.ToolbarBinding
import browse.BrowseFragment
import codec.Serializer
import com.Kifork
import com.google.android.gms.internal.measurement.D1_2
import com.google.android.gms.internal.measurement.E_2
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.G1_2
import com.google.android.gms.internal.measurement.H1
import com.google.android.gms.internal.measurement.O1_2
import com.google.android.gms.internal.measurement.r2_2
import common.HttpRequestFactory
import compat.InsetsSupport
import compat.ViewSupport
import constraints.Constraint
import constraints.ConstraintAttribute
import constraints.ConstraintSet
import content.FlagObserver
import core.EntrySignal
import core.SignalSource
import core.TaskResults
import core.ValueSignal
import crashlytics.CrashController
import crashlytics.InstallIdProvider
import crashlytics.ReportSender
import crashtask.ControllerTask
import dao.InsertAdapter
import deferred.DeferredCall
import diskcache.DiskCache
import events.SignalLog
import explore.ExploreFragment
import fileutil.FileUtils
import filesystem.FileOps
import filter.FilterFragment
import hosting.Host
import http.HttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lazyutil.Lazies
import listing.ListingFragment
import logging.Logger
import lookup.LookupFragment
import media.MediaItem
import menu.MenuModel
import network.ResponseData
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import pagecache.PutPageTask
import pool.LinkedEntry
import pool.Poolable
import registry.SignalIndex
import reports.AppSettings
import reports.MiddleOutTrimmer
import reports.SettingsRequest
import search.SearchFragment
import serial.CacheEntry
import serial.ClassValues
import serial.SerializerCache
import serial.SoftSlot
import serial.TypeCacheValues
import signals.Signal
import sink.DataSink
import solver.SolverVariable
import source.DataSource
import stacktrace.TrimStrategy
import state.TaggedValue
import storage.BoundQuery
import storage.Database
import tags.Tag
import tasks.SuccessStep
import tasks.TaskResult
import ui.ScreenHolder
import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.Executor

/**
 * Holds two values whose meaning depends on [kind]; each method only applies to the kinds that use it.
 */
open class GenericHolder : SuccessStep, SearchView.OnQueryTextListener, TrimStrategy, SignalSource, SerializerCache,
    ActionModeCallback {
    /**
     * The value is set once by whichever constructor runs. onQueryTextChange, onQueryTextSubmit
     * and toString branch on it, while the other methods assume it matches the constructor that
     * filled first and second.
     */
    @JvmField
    val kind: Int

    /**
     * Contents depend on the kind. For example, kind 21 keeps the list head here, kind 25 the
     * cache directory, kind 12 the current TaggedValue, and the search kinds the fragment whose
     * view model receives queries.
     */
    @JvmField
    var first: Any? = null

    /**
     * Partner of first. It holds the key-to-entry map for kind 21, the DiskCache for kind 25, the
     * listener list for kind 12, and for the search kinds the binding whose search view is cleared
     * on submit.
     */
    @JvmField
    var second: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        // Kind 12 starts with a null value under Tag.DEFAULT and no listeners, so the first update
        // with any other value or tag notifies. Kind 21 starts with an empty head entry and map.
        // Every other kind gets a signal log and an index.
        when (kind) {
            12 -> {
                first = TaggedValue(null, Tag.DEFAULT)
                second = ArrayList<Any?>()
            }
            21 -> {
                first = LinkedEntry(null)
                second = HashMap<Any?, Any?>()
            }
            else -> {
                first = SignalLog()
                second = SignalIndex()
                // This runs only after first and second are assigned, because record casts both of
                // them.
                record(SignalSource.START)
            }
        }
    }

    constructor(kind: Int, callback: (Any?) -> Any?) {
        this.kind = kind
        // Kind 23 keeps the callback in second, with first starting at 0. Any other kind keeps the
        // callback in first, next to the TypeCacheValues that get() looks classes up in.
        when (kind) {
            23 -> {
                first = 0
                second = callback
            }
            else -> {
                first = callback
                second = TypeCacheValues()
            }
        }
    }

    constructor(kind: Int, value: Any?) {
        this.kind = kind
        second = value
    }

    constructor(kind: Int, first: Any?, second: Any?, flag: Boolean) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    @Throws(IOException::class)
    constructor(context: Context) {
        kind = 25
        // Candidates are tried in order: every external cache dir, then the internal cache dir.
        // External entries can be null, for example when that storage is unavailable, which is why
        // each one is checked.
        val candidates = context.externalCacheDirs + context.cacheDir
        var directory: File? = null
        for (candidate in candidates) {
            if (candidate != null) {
                // The first candidate whose pages-cache subdirectory resolves and is writable is
                // used. A null result moves on to the next candidate.
                directory = FileUtils.writableOrNull(FileUtils.resolveDir(candidate, "pages-cache", true))
            }
            if (directory != null) {
                break
            }
        }
        if (directory != null) {
            first = directory
            var cache: DiskCache
            // If opening fails, the directory is wiped and recreated once and opened again. A
            // second failure propagates to the caller.
            try {
                cache = DiskCache.open(directory)
            } catch (e: Exception) {
                // The cache could not be opened: start over with an empty directory.
                FileOps.deleteRecursively(directory)
                directory.mkdir()
                cache = DiskCache.open(directory)
            }
            second = cache
            return
        }
        // Reached only when no candidate worked. The message lists every candidate path, and a
        // null entry shows as "null".
        val allDirs = context.externalCacheDirs + context.cacheDir
        val message = "Cannot find any suitable directory for PagesCache: [" +
                allDirs.joinToString(";") { it?.absolutePath.toString() } + "]"
        throw IllegalStateException(message)
    }

    constructor(value: Any?) {
        kind = 29
        // Five empty slots, each filled at most once by setSlot. Arrays.asList gives a fixed-size
        // list, so set works but adding or removing would throw.
        first = Arrays.asList<Any?>(null, null, null, null, null)
        second = value
    }

    /**
     * Argument order differs from the four-argument constructor: second comes before kind here.
     */
    constructor(second: Any?, kind: Int, first: Any?) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    constructor(url: String?, requestFactory: HttpRequestFactory) {
        kind = 6
        // The null check runs before anything is stored. parseSettings later reads this url back
        // from first for its log messages.
        if (url == null) {
            throw IllegalArgumentException("url must not be null.")
        }
        second = requestFactory
        first = url
    }

    constructor(host: Host, source: DataSource, sink: DataSink) {
        kind = 11
        first = source
        second = sink
        // The DeferredCall receives this holder after first and second are set, so the holder it
        // gets already carries the source and sink.
        Lazies.create(DeferredCall(host, 10, this))
    }

    constructor(database: Database) {
        kind = 0
        first = database
        // first keeps the Database that getTagsForWorkSpecId queries.
        second = InsertAdapter(database, 14)
        DbStatement(database, 12)
    }

    constructor(strategies: Array<TrimStrategy>) {
        kind = 7
        // trim tries these strategies in array order, then falls back to the MiddleOutTrimmer in
        // second.
        first = strategies
        second = MiddleOutTrimmer()
    }

    fun registerHandler(handler: com.google.android.gms.internal.measurement.t_2) {
        // Registers the handler under the string form of each element of its a list, so one
        // handler can answer several keys. A key registered again is overwritten by the later
        // handler. evaluate reads this map.
        for (name in handler.a as ArrayList<E_2>) {
            val key = name.toString()
            (first as HashMap<Any?, Any?>).put(key, handler)
        }
    }

    override fun onActionItemClicked(mode: SupportActionMode, item: MenuItem): Boolean {
        // Every action-mode callback forwards to the wrapped callback in first. Prepare and
        // destroy also do work on the delegate held in second.
        return (first as ActionModeCallback).onActionItemClicked(mode, item)
    }

    override fun onPrepareActionMode(mode: SupportActionMode, menu: Menu): Boolean {
        // Requests a new insets pass on the delegate's B before delegating. The wrapped callback's
        // result is returned unchanged.
        val group = (second as androidx.appcompat.app.A_2).B
        val animators = ViewSupport.animators
        InsetsSupport.requestApplyInsets(group)
        return (first as ActionModeCallback).onPrepareActionMode(mode, menu)
    }

    override fun onCreateActionMode(mode: SupportActionMode, menu: MenuModel): Boolean {
        return (first as ActionModeCallback).onCreateActionMode(mode, menu)
    }

    override fun onDestroyActionMode(mode: SupportActionMode) {
        (first as ActionModeCallback).onDestroyActionMode(mode)
        // The wrapped callback is told first, then the delegate is torn down in order. If x is
        // set, y is removed from the decor view. If w is set, any running animation in z is
        // cancelled and replaced by a fade of w to alpha 0. Then v is cleared, insets are
        // requested again, and J is called last.
        val delegate = second as androidx.appcompat.app.A_2
        if (delegate.x != null) {
            delegate.m.decorView.removeCallbacks(delegate.y)
        }
        if (delegate.w != null) {
            val running = delegate.z
            running?.cancel()
            val fade = ViewSupport.animate(delegate.w)
            fade.alpha(0.0f)
            delegate.z = fade
            fade.setListener(androidx.appcompat.app.p_2(2, this))
        }
        delegate.v = null
        val group = delegate.B
        val animators = ViewSupport.animators
        InsetsSupport.requestApplyInsets(group)
        delegate.J()
    }

    override fun get(type: types.TypeRef): Serializer {
        // Each Java class gets one SoftSlot in the TypeCacheValues. The fast path reads the slot's
        // reference. Only when that is null is a DeferredCall for the type passed to getOrSet to
        // build and store an entry, whose serializer is returned.
        val slot = ClassValues.get(second as TypeCacheValues, TypeMapping.toJavaClass(type)) as SoftSlot
        val cached = slot.reference.get()
        return ((cached ?: slot.getOrSet(DeferredCall(this, 18, type))) as CacheEntry).serializer
    }

    override fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // A trace of at most 1024 frames is returned as the same array object.
        if (elements.size <= 1024) {
            return elements
        }
        var trimmed = elements
        // Strategies run in order and stop as soon as the result fits in 1024 frames. For example,
        // with 3000 frames and a first strategy that returns 900, the remaining strategies are
        // skipped.
        for (strategy in first as Array<TrimStrategy>) {
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = strategy.trim(elements)
        }
        // If no strategy got the trace down to 1024 frames, the MiddleOutTrimmer in second makes
        // the final cut.
        return if (trimmed.size > 1024) (second as MiddleOutTrimmer).trim(trimmed) else trimmed
    }

    fun getCachedFile(url: String): File? {
        val cache = second as DiskCache
        val journal = cache.journal
        var file: File? = null
        // The lookup, the exists check and any removal all happen under the journal's lock, as one
        // step for any other code that locks the journal.
        synchronized(journal) {
            // The key is validated before lookup. Whatever this throws leaves the lock and reaches
            // the caller.
            DiskCache.validateKey(url)
            val entry = cache.journal.get(url)
            if (entry != null) {
                val directory = cache.directory
                val found = File(directory.root, entry.fileName)
                file = found
                // A journal entry whose file is gone is dropped, so the next call takes the miss
                // branch. The journal is saved on every hit, whether or not an entry was removed.
                if (!found.exists()) {
                    cache.journal.remove(url)
                    file = null
                }
                cache.journal.save()
            } else {
                cache.log.debug("[-] No requested file with key %s in cache", url)
                file = null
            }
        }
        // On a hit, the file goes through FileUtils.touch and that result is returned. A miss
        // returns null without touching anything.
        return file?.let { FileUtils.touch(it) }
    }

    fun forToolType(event: MotionEvent): Any? {
        // Only the first pointer's tool type is used. MotionEvent tool types run from 0 to 4,
        // matching the five slots that setSlot fills, and an unfilled slot falls back to the
        // default in second.
        val toolType = event.getToolType(0)
        val value = (first as List<*>)[toolType]
        return value ?: second
    }

    override fun then(value: Any?): TaskResult {
        // A null settings value only logs. Otherwise, exception events are logged, reports are
        // sent on the Executor held in first, and reportActionProvided is completed with
        // trySetResult.
        if ((value as AppSettings?) == null) {
            Kifork.log()
        } else {
            val sender = second as ReportSender
            CrashController.logAppExceptionEvents((sender.task as ControllerTask).controller as CrashController)
            val task = sender.task as ControllerTask
            (task.controller as CrashController).reportingCoordinator.sendReports(null, first as Executor)
            (task.controller as CrashController).reportActionProvided.trySetResult(null)
        }
        // Either way the step ends with a completed null result, so a null settings value does not
        // fail the chain.
        return TaskResults.forResult(null)
    }

    fun take(key: Poolable): Any? {
        // take returns the newest value for the key and moves its entry right after the head. add
        // puts new keys just before the head, so removeLast, walking backwards from the head,
        // reaches keys that were added but never taken first.
        val entries = second as HashMap<Any?, Any?>
        var entry = entries[key] as LinkedEntry?
        if (entry == null) {
            entry = LinkedEntry(key)
            entries.put(key, entry)
        } else {
            key.offer()
        }
        // Move the entry to the front of the list.
        val previous = entry.prev
        previous.next = entry.next
        entry.next.prev = previous
        val head = first as LinkedEntry
        entry.prev = head
        entry.next = head.next
        entry.next.prev = entry
        entry.prev.next = entry
        // Values come back newest first. After add(k, a) and add(k, b), take(k) gives b, then a,
        // then null, and the emptied entry stays in the list.
        val values = entry.values
        val size = values?.size ?: 0
        return if (size > 0) entry.values.removeAt(size - 1) else null
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Kinds 3, 8 and 9 forward only queries of 3 or more characters or an emptied field: "ab"
        // is ignored, "abc" is sent, and "" clears the search with null. Kinds 5, 13 and all
        // others forward every change. Returning false leaves default handling to the SearchView.
        when (kind) {
            3 -> {
                // An empty string becomes null, so view models receive no query rather than an
                // empty one.
                val query: String? = if (newText.length == 0) null else newText
                if (newText.length >= 3 || query == null) {
                    (first as BrowseFragment).viewModel.setSearchQuery(query)
                }
            }
            5 -> {
                val query: String? = if (newText.length == 0) null else newText
                (first as ListingFragment).viewModel.setSearchQuery(query)
            }
            8 -> {
                val query: String? = if (newText.length == 0) null else newText
                if (newText.length >= 3 || query == null) {
                    (first as SearchFragment).viewModel.setSearchQuery(query)
                }
            }
            9 -> {
                val query: String? = if (newText.length == 0) null else newText
                if (newText.length >= 3 || query == null) {
                    (first as LookupFragment).viewModel.setSearchQuery(query)
                }
            }
            13 -> {
                val query: String? = if (newText.length == 0) null else newText
                (first as ExploreFragment).viewModel.setSearchQuery(query)
            }
            else -> {
                val query: String? = if (newText.length == 0) null else newText
                (first as FilterFragment).viewModel.setSearchQuery(query)
            }
        }
        return false
    }

    fun getTagsForWorkSpecId(id: String?): ArrayList<String?> {
        // Acquires a query with one bind slot. It is released in the finally block, after the
        // cursor is closed.
        val query = BoundQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        if (id == null) {
            // A null id is bound as SQL NULL, and a comparison with = never matches NULL, so the
            // result is then an empty list.
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        val database = first as Database
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = androidx.room.util.query(database, query, false)
        try {
            // The list is pre-sized to the row count. A null tag in a row stays null in the
            // result.
            val tags = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                tags.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            return tags
        } finally {
            cursor.close()
            query.release()
        }
    }

    fun parseSettings(response: HttpResponse): JSONObject? {
        val code = response.code
        val message = "Settings response code was: $code"
        val logger = Logger.DEFAULT
        logger.debug(message)
        var settings: JSONObject? = null
        val url = first as String
        // Only statuses 200 to 203 count as success. Any other status logs and returns null.
        if (code != 200 && code != 201 && code != 202 && code != 203) {
            val failure = "Settings request failed; (status: $code) from $url"
            if (logger.isLoggable(6)) {
                Kifork.log()
            }
        } else {
            // A body that is not valid JSON is logged together with the url and the raw body, and
            // yields null instead of an exception.
            val body = response.body as String
            try {
                settings = JSONObject(body)
            } catch (e: Exception) {
                logger.error("Failed to parse settings JSON from $url", e)
                logger.error("Settings response $body", null)
            }
        }
        return settings
    }

    fun record(signal: Signal) {
        (first as SignalLog).record(signal)
        // Every signal goes to the log in first. The index in second then gets the whole signal
        // for an EntrySignal, only the carried value for a ValueSignal, and nothing for any other
        // signal.
        val isEntry = signal is EntrySignal
        val index = second as SignalIndex
        if (isEntry) {
            index.addEntry(signal as EntrySignal)
        } else if (signal is ValueSignal) {
            index.addValue(signal.value)
        }
    }

    fun parseConstraintSet(context: Context, parser: XmlResourceParser) {
        // Only the first attribute named id is processed. Its resolved number keys the parsed set
        // in the SparseArray in second, and the loop stops right after, so a tag without an id
        // attribute stores nothing.
        val set = ConstraintSet()
        val attributeCount = parser.attributeCount
        for (i in 0 until attributeCount) {
            val attributeName = parser.getAttributeName(i)
            val attributeValue = parser.getAttributeValue(i)
            if (attributeName == null || attributeValue == null || "id" != attributeName) {
                continue
            }
            // A value like "@+id/header" is looked up by the part after the slash, "header", among
            // the package's id resources. A value without a slash skips the lookup.
            var identifier = if (attributeValue.contains("/")) {
                val name = attributeValue.substring(attributeValue.indexOf('/') + 1)
                context.resources.getIdentifier(name, "id", context.packageName)
            } else {
                -1
            }
            // In the fallback, the text after the first character is parsed as a number, so "@12"
            // gives 12. A non-numeric rest throws NumberFormatException out of this method.
            if (identifier == -1) {
                if (attributeValue.length > 1) {
                    identifier = Integer.parseInt(attributeValue.substring(1))
                } else {
                    Kifork.log()
                }
            }
            try {
                var eventType = parser.eventType
                var constraint: Constraint? = null
                // Parsing continues from the parser's current event until END_DOCUMENT or the
                // closing ConstraintSet tag. At most one constraint is open at a time.
                parsing@ while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        XmlPullParser.START_DOCUMENT -> parser.name
                        // Constraint, ConstraintOverride, Guideline and Barrier each start a new
                        // constraint from the tag's attributes, with the override flag set only
                        // for ConstraintOverride. Guideline and Barrier then mark its layout. The
                        // nested tags fill parts of the open constraint and throw with the line
                        // number when none is open.
                        XmlPullParser.START_TAG -> when (parser.name) {
                            "Constraint" ->
                                constraint = ConstraintSet.fillFromAttributes(context, Xml.asAttributeSet(parser), false)
                            "ConstraintOverride" ->
                                constraint = ConstraintSet.fillFromAttributes(context, Xml.asAttributeSet(parser), true)
                            "Guideline" -> {
                                constraint = ConstraintSet.fillFromAttributes(context, Xml.asAttributeSet(parser), false)
                                constraint.layout.isGuideline = true
                            }
                            "Barrier" -> {
                                constraint = ConstraintSet.fillFromAttributes(context, Xml.asAttributeSet(parser), false)
                                constraint.layout.helperType = 1
                            }
                            "PropertySet" -> {
                                if (constraint == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " + parser.lineNumber
                                    )
                                }
                                constraint.propertySet.fillFromAttributes(context, Xml.asAttributeSet(parser))
                            }
                            "Transform" -> {
                                if (constraint == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " + parser.lineNumber
                                    )
                                }
                                constraint.transform.fillFromAttributes(context, Xml.asAttributeSet(parser))
                            }
                            "Layout" -> {
                                if (constraint == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " + parser.lineNumber
                                    )
                                }
                                constraint.layout.fillFromAttributes(context, Xml.asAttributeSet(parser))
                            }
                            "Motion" -> {
                                if (constraint == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " + parser.lineNumber
                                    )
                                }
                                constraint.motion.fillFromAttributes(context, Xml.asAttributeSet(parser))
                            }
                            "CustomAttribute", "CustomMethod" -> {
                                if (constraint == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " + parser.lineNumber
                                    )
                                }
                                ConstraintAttribute.parse(context, parser, constraint.customAttributes)
                            }
                        }
                        // End tags are matched case-insensitively. Closing a constraint, override
                        // or guideline stores it under its view id and clears it, so nested tags
                        // after that point need a new opening tag.
                        XmlPullParser.END_TAG -> when (parser.name.lowercase(Locale.ROOT)) {
                            "constraintset" -> break@parsing
                            "constraint", "constraintoverride", "guideline" -> {
                                set.constraints.put(constraint!!.viewId, constraint)
                                constraint = null
                            }
                        }
                    }
                    eventType = parser.next()
                }
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            (second as SparseArray<Any?>).put(identifier, set)
            break
        }
    }

    suspend fun put(url: String, data: ResponseData): Any =
        withContext(Dispatchers.IO, PutPageTask(this, url, data, null))

    /**
     * Applies the same query rules as onQueryTextChange. In every branch, the search view in
     * second then loses focus, and the binding type of second depends on the kind. For kinds 3, 8
     * and 9 this happens even when a short query is not forwarded.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        when (kind) {
            3 -> {
                val text: String? = if (query.length == 0) null else query
                if (query.length >= 3 || text == null) {
                    (first as BrowseFragment).viewModel.setSearchQuery(text)
                }
                (second as SearchBarBinding).searchView.clearFocus()
            }
            5 -> {
                val text: String? = if (query.length == 0) null else query
                (first as ListingFragment).viewModel.setSearchQuery(text)
                ((second as ScreenHolder).binding as ToolbarBinding).searchView.clearFocus()
            }
            8 -> {
                val text: String? = if (query.length == 0) null else query
                if (query.length >= 3 || text == null) {
                    (first as SearchFragment).viewModel.setSearchQuery(text)
                }
                (second as ListBinding).searchView.clearFocus()
            }
            9 -> {
                val text: String? = if (query.length == 0) null else query
                if (query.length >= 3 || text == null) {
                    (first as LookupFragment).viewModel.setSearchQuery(text)
                }
                (second as GridBinding).searchView.clearFocus()
            }
            13 -> {
                val text: String? = if (query.length == 0) null else query
                (first as ExploreFragment).viewModel.setSearchQuery(text)
                (second as PagerBinding).searchView.clearFocus()
            }
            else -> {
                val text: String? = if (query.length == 0) null else query
                (first as FilterFragment).viewModel.setSearchQuery(text)
                (second as CollectionBinding).searchView.clearFocus()
            }
        }
        return false
    }

    override fun toString(): String {
        return when (kind) {
            21 -> {
                // Produces, for example, "GroupedLinkedMap( {a:2}, {b:0} )": keys from front to
                // back with their value counts. The trailing ", " is removed only when at least
                // one entry was printed.
                val builder = StringBuilder("GroupedLinkedMap( ")
                val head = first as LinkedEntry
                var current = head.next
                var hadEntries = false
                while (current != head) {
                    builder.append('{')
                    builder.append(current.key)
                    builder.append(':')
                    val values = current.values
                    builder.append(values?.size ?: 0)
                    builder.append("}, ")
                    current = current.next
                    hadEntries = true
                }
                if (hadEntries) {
                    builder.delete(builder.length - 2, builder.length)
                }
                builder.append(" )").toString()
            }
            27 -> {
                // Prints the nine strengths of the variable in first, then the variable itself. A
                // null variable gives "[ ] null".
                val variable = first as SolverVariable?
                var text = "[ "
                if (variable != null) {
                    for (i in 0 until 9) {
                        text = text + (first as SolverVariable).strengths[i] + " "
                    }
                }
                text + "] " + (first as SolverVariable?)
            }
            else -> super.toString()
        }
    }

    fun add(key: Poolable, value: Any?) {
        // A new key's entry is linked just before the head, at the back, which is where removeLast
        // starts. Existing keys keep their position, and offer is called on the passed key object.
        val entries = second as HashMap<Any?, Any?>
        var entry = entries[key] as LinkedEntry?
        if (entry == null) {
            entry = LinkedEntry(key)
            entry.next = entry
            entry.prev = entry
            // Append the new entry at the end of the list.
            val head = first as LinkedEntry
            entry.prev = head.prev
            entry.next = head
            head.prev = entry
            entry.prev.next = entry
            entries.put(key, entry)
        } else {
            key.offer()
        }
        // The value list is created on the first add. Values for one key stack up, and take or
        // removeLast pop the newest one.
        if (entry.values == null) {
            entry.values = ArrayList<Any?>()
        }
        entry.values.add(value)
    }

    fun removeLast(): Any? {
        // Walks backwards from the back of the list and returns the newest value of the first
        // entry that still has one. Empty entries met on the way are unlinked, dropped from the
        // map and have their keys offered, and then the walk continues. An empty structure returns
        // null.
        val head = first as LinkedEntry
        var entry = head.prev
        while (true) {
            if (entry == head) {
                return null
            }
            val values = entry.values
            val size = values?.size ?: 0
            var removed: Any? = null
            if (size > 0) {
                removed = entry.values.removeAt(size - 1)
            }
            if (removed != null) {
                return removed
            }
            // The entry is empty: unlink it and drop its key.
            val previous = entry.prev
            previous.next = entry.next
            entry.next.prev = previous
            val entries = second as HashMap<Any?, Any?>
            val key = entry.key
            entries.remove(key)
            (key as Poolable).offer()
            entry = entry.prev
        }
    }

    fun setSlot(index: Int, value: Any?) {
        // Only indexes 0 to 4 are allowed; anything else fails require with
        // IllegalArgumentException. A filled slot throws IllegalStateException on a second set,
        // while storing null leaves the slot open for a later set.
        require(index >= 0 && index <= 4)
        val slots = first as MutableList<Any?>
        if (slots[index] != null) {
            throw IllegalStateException(null as String?)
        }
        slots[index] = value
    }

    fun update(value: MediaItem?, tag: Tag) {
        // The tag is compared by equality but the value by identity, so an equal but distinct
        // MediaItem still counts as a change. An unchanged pair notifies nobody.
        if (tag == (first as TaggedValue).tag && (first as TaggedValue).value === value) {
            return
        }
        first = TaggedValue(value, tag)
        // first is replaced before any listener runs, so a listener that reads the holder sees the
        // new value. Listeners are called in list order, and each receives the new TaggedValue.
        for (listener in second as ArrayList<(Any?) -> Any?>) {
            listener.invoke(first as TaggedValue)
        }
    }

    fun evaluate(
        scope: EvalScope,
        value: com.google.android.gms.internal.measurement.o_2
    ): com.google.android.gms.internal.measurement.o_2 {
        // U_2.f is called with the scope before any branching, and values that are not r_2 come
        // back unchanged. For an r_2, the handler registered in first under value.b is used, or
        // the one in second if none is registered. Its b is then called with that key, the scope
        // and value.c.
        com.google.android.gms.internal.measurement.U_2.f(scope)
        if (value is com.google.android.gms.internal.measurement.r_2) {
            val arguments = value.c
            val handlers = first as HashMap<Any?, Any?>
            val name = value.b
            return (if (handlers.containsKey(name)) handlers[name] as com.google.android.gms.internal.measurement.t_2
            else second as com.google.android.gms.internal.measurement.t_2).b(name, scope, arguments)
        }
        return value
    }

    fun readValue(): Any? {
        // Reads the string for the key in second through the content resolver of the Context held
        // by the supplier in first. It uses the shared static cache in D1_2.a, guarded by that
        // cache's lock.
        val supplier = first as O1_2
        val key = second as String
        val contentResolver: ContentResolver? = (supplier.b as Context).contentResolver
        val cache: G1_2 = D1_2.a
        if (contentResolver == null) {
            throw IllegalStateException("ContentResolver needed with GservicesDelegateSupplier.init()")
        }
        var version: Any? = null
        var result: String? = null
        synchronized(cache) {
            // The first call creates the map and registers a FlagObserver for F1_2.a, including
            // descendants. On later calls, if a is set, it is reset to false, every map is
            // cleared, h is reset, and a new token object is stored in g.
            if (cache.b == null) {
                cache.a.set(false)
                cache.b = HashMap<Any?, Any?>(16, 1.0f)
                cache.g = Any()
                contentResolver.registerContentObserver(F1_2.a, true, FlagObserver(1, cache))
            } else if (cache.a.getAndSet(false)) {
                cache.b.clear()
                cache.c.clear()
                cache.d.clear()
                cache.e.clear()
                cache.f.clear()
                cache.g = Any()
                cache.h = false
            }
            // The token is captured under the lock, so the single-key read below can tell whether
            // a reset happened in the meantime.
            version = cache.g
            // A key already in the map returns its cached value, which may be a cached null.
            if (cache.b.containsKey(key)) {
                val cached = cache.b[key] as String?
                if (cached != null) {
                    result = cached
                }
                return result
            }
            // For a key under any prefix in i, all values for those prefixes are bulk-loaded once,
            // and h records that. After that, such keys are answered from the map alone, and a key
            // still absent returns null without a single-key read.
            for (prefix in cache.i) {
                if (key.startsWith(prefix)) {
                    if (!cache.h) {
                        val prefixes = cache.i
                        // Load all values under the known prefixes at once.
                        run loading@{
                            val loaded: HashMap<Any?, Any?>
                            try {
                                loaded = r2_2.f(contentResolver, prefixes, r2_2(2))
                            } catch (e: H1) {
                                return@loading
                            }
                            // Removing from the key set also removes those entries from loaded, so
                            // keys held in c, d, e or f are left out of the merge.
                            if (!loaded.isEmpty()) {
                                val keys = loaded.keys
                                keys.removeAll(cache.c.keys)
                                keys.removeAll(cache.d.keys)
                                keys.removeAll(cache.e.keys)
                                keys.removeAll(cache.f.keys)
                            }
                            if (!loaded.isEmpty()) {
                                if (cache.b.isEmpty()) {
                                    cache.b = loaded
                                } else {
                                    cache.b.putAll(loaded)
                                }
                            }
                            cache.h = true
                        }
                        if (cache.b.containsKey(key)) {
                            val loadedValue = cache.b[key] as String?
                            if (loadedValue != null) {
                                result = loadedValue
                            }
                        }
                    }
                    return result
                }
            }
        }
        var value: String?
        try {
            // Keys outside every prefix are read one at a time outside the lock. A failed read
            // returns null and caches nothing.
            value = r2_2.e(contentResolver, key)
        } catch (e: H1) {
            return result
        }
        if (value != null && value.equals(null)) {
            value = null
        }
        synchronized(cache) {
            // Only cache the value if the cache was not reset meanwhile.
            if (version === cache.g) {
                cache.b.put(key, value)
            }
        }
        if (value != null) {
            result = value
        }
        return result
    }

    companion object {
        @JvmStatic
        fun applyHeaders(request: HttpRequest, settings: SettingsRequest) {
            putHeader(request, "X-CRASHLYTICS-GOOGLE-APP-ID", settings.googleAppId)
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-TYPE", "android")
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-VERSION", "19.1.0")
            putHeader(request, "Accept", "application/json")
            putHeader(request, "X-CRASHLYTICS-DEVICE-MODEL", settings.deviceModel)
            putHeader(request, "X-CRASHLYTICS-OS-BUILD-VERSION", settings.osBuildVersion)
            putHeader(request, "X-CRASHLYTICS-OS-DISPLAY-VERSION", settings.osDisplayVersion)
            putHeader(
                request,
                "X-CRASHLYTICS-INSTALLATION-ID",
                (settings.installIdProvider as InstallIdProvider).installIds.crashlyticsInstallId
            )
        }

        @JvmStatic
        fun putHeader(request: HttpRequest, name: String, value: String?) {
            if (value != null) {
                (request.headers as HashMap<String, String>).put(name, value)
            }
        }

        @JvmStatic
        fun queryParams(settings: SettingsRequest): HashMap<String, String?> {
            val params = HashMap<String, String?>()
            params.put("build_version", settings.buildVersion)
            params.put("display_version", settings.displayVersion)
            params.put("source", Integer.toString(settings.source))
            val instanceId = settings.instanceId
            if (!TextUtils.isEmpty(instanceId)) {
                params.put("instance", instanceId)
            }
            return params
        }
    }
}
