/*
 * Holds five untyped fields whose meaning depends on the constructor that built the instance, and
 * each method casts them to the role it expects. Built with no arguments, it acts as an HTTP
 * request builder: url(), method(), header(), headers() and cacheControl() fill the fields, and
 * build() turns them into an HttpRequest. Built from a LibDatabase, it looks up manga_history rows
 * and writes them, and the companion functions chain findHistoryBySlug to a write. Other instances
 * act as a dependency container, a value callback that switches state views, or a source of
 * gallery intents; calling a method meant for another role fails at a cast.
 */
package app.db.dao

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.CancellationSignal
import android.provider.MediaStore
import android.view.View
import binding.ValueCallbacks
import binding.ValueUpdater
import blocks.Orientation
import blocks.StateBlock
import chapter.model.MangaChapterData
import checks.HttpChecks
import components.DeferredDependency
import components.Dependency
import components.DependencyContainer
import components.RestrictedEventPublisher
import config.ConfigPresets
import config.ConfigSource
import config.DefaultConfig
import display.StateView
import errors.MangaParseException
import events.EventPublisher
import expressions.ValueResolver
import extensions.FragmentExtensions
import grid.SpanLayoutParams
import headerlist.HeaderListBuilder
import http.CachePolicy
import http.HeaderSet
import http.HttpAddress
import http.HttpAddressBuilder
import inject.DependencyProvider
import options.RequestOptions
import paths.StatePath
import payload.RequestPayload
import ru.zenvavo.client.db.LibDatabase
import sql.SqlDatabase
import sql.SqlQuery
import store.KeyedStore
import widget.ValueInputView
import java.util.Collections

class CatalogRepository : ValueCallbacks, DependencyContainer {
    /**
     * Holds the request address as an HttpAddress in the builder role, the LibDatabase in the
     * database role, the set of dependencies declared for get in the container role, and the last
     * seen String value in the callback role.
     */
    @JvmField
    var url: Any? = null

    /**
     * Holds the method string for requests, the insertion adapter for the database, the set
     * declared for getProvider, or the StatePath used to build switch targets.
     */
    @JvmField
    var method: Any? = null

    /**
     * Holds the HeaderListBuilder for requests, a deletion adapter for the database, the set
     * declared for getDeferred, the StateBlock whose id names the state, or the preferred package
     * order read by buildGalleryIntents.
     */
    @JvmField
    var headerBuilder: Any? = null

    /**
     * Holds the request payload, a shared statement, the set declared for setOf, or the StateView
     * that onValueChanged switches.
     */
    @JvmField
    var body: Any? = null

    /**
     * Holds the tag map copied by build(), a shared statement, the delegate DependencyContainer,
     * the ValueInputView that receives updaters, or the KeyedStore made by the config constructor.
     */
    @JvmField
    var headers: Any? = null

    /**
     * Starts a request builder with GET, an empty mutable tag map and an empty header builder. url
     * stays null, so build() throws until url() has been called.
     */
    constructor() {
        headers = LinkedHashMap<Any?, Any?>()
        method = "GET"
        headerBuilder = HeaderListBuilder(1)
    }

    constructor(db: LibDatabase) {
        // Keeps the database in url so that findHistoryBySlug and the companion writes can cast it
        // to SqlDatabase.
        this.url = db
        this.method = InsertionAdapter(db, 6)
        DeletionAdapter(db, 7)
        this.headerBuilder = DeletionAdapter(db, 8)
        this.body = SharedStatement(db, 19)
        this.headers = SharedStatement(db, 20)
    }

    companion object {
        @JvmStatic
        fun applyLayoutParams(resolver: ValueResolver, orientation: Orientation, view: View) {
            val columnSpan = orientation.columnSpan()
            val columnParams = view.layoutParams as? SpanLayoutParams
            if (columnParams != null) {
                val span = if (columnSpan != null) {
                    val value = (columnSpan.evaluate(resolver) as Number).toLong()
                    // Values outside the Int range are clamped to its bounds
                    val high = value shr 31
                    // Example: 3,000,000,000 shifted right by 31 gives 1, so the span becomes
                    // Int.MAX_VALUE. Any value inside the Int range gives 0 or -1 and converts
                    // unchanged.
                    if (high != 0L && high != -1L) {
                        if (value > 0L) Int.MAX_VALUE else Int.MIN_VALUE
                    } else {
                        value.toInt()
                    }
                } else {
                    1
                }
                // Writes the span and requests layout only when it changes, so binding the same
                // span again does not trigger requestLayout.
                if (columnParams.columnSpanValue() != span) {
                    val number: Number = span
                    val holder = columnParams.columnSpanHolder
                    // A zero or negative span is not stored; the holder's c value is used instead.
                    holder.b = if (number.toDouble() <= 0.0) holder.c as Number else number
                    view.requestLayout()
                }
            }
            val rowSpan = orientation.rowSpan()
            val rowParams = view.layoutParams as? SpanLayoutParams
            if (rowParams != null) {
                val span = if (rowSpan != null) {
                    val value = (rowSpan.evaluate(resolver) as Number).toLong()
                    // Clamps the row span to the Int range the same way as the column span.
                    val high = value shr 31
                    if (high != 0L && high != -1L) {
                        if (value > 0L) Int.MAX_VALUE else Int.MIN_VALUE
                    } else {
                        value.toInt()
                    }
                } else {
                    1
                }
                if (rowParams.rowSpanValue() != span) {
                    val number: Number = span
                    val holder = rowParams.rowSpanHolder
                    holder.b = if (number.toDouble() <= 0.0) holder.c as Number else number
                    view.requestLayout()
                }
            }
        }

        @JvmStatic
        suspend fun fetchWithRetry(repository: CatalogRepository, slugUrl: String?) {
            val history = repository.findHistoryBySlug(slugUrl) as MangaChapterData?
            if (history != null) {
                history.id = null
                FragmentExtensions.executeWrite(
                    repository.url as SqlDatabase,
                    HistoryWriteCallable(repository, history, 0)
                )
            }
        }

        @JvmStatic
        suspend fun loadAndRetry(repository: CatalogRepository, history: MangaChapterData) {
            // Chooses the write kind by whether a row with the same slugUrl already exists: kind 0
            // if it does, kind 1 if it does not.
            val existing = repository.findHistoryBySlug(history.slugUrl) as MangaChapterData?
            if (existing != null) {
                FragmentExtensions.executeWrite(
                    repository.url as SqlDatabase,
                    HistoryWriteCallable(repository, history, 0)
                )
                // Without this return, the row would also go through the kind 1 write.
                return
            }
            FragmentExtensions.executeWrite(
                repository.url as SqlDatabase,
                HistoryWriteCallable(repository, history, 1)
            )
        }
    }

    suspend fun findHistoryBySlug(str: String?): Any? {
        // The query is acquired sized for one bound argument, which is bound just below.
        val roomSQLiteQueryAcquire2 = SqlQuery.acquire(1, "SELECT * FROM manga_history WHERE slugUrl = ?")
        // A null slug is bound as SQL NULL, and an equals comparison with NULL never matches, so
        // no row is found.
        if (str == null) {
            roomSQLiteQueryAcquire2.bindNull(1)
        } else {
            roomSQLiteQueryAcquire2.bindString(1, str)
        }
        // Runs on the database held in url with a new CancellationSignal, so callers get no handle
        // to cancel the lookup.
        return FragmentExtensions.executeQuery(
            url as SqlDatabase,
            false,
            CancellationSignal(),
            HistoryLookupCallable(this, roomSQLiteQueryAcquire2, 0)
        )
    }

    override fun get(type: Class<*>): Any? {
        // Only dependencies in the url set may be fetched by class. An undeclared one throws
        // MangaParseException before the delegate is asked.
        val name = Dependency.of(type)
        if (!(url as Set<*>).contains(name)) {
            throw MangaParseException(
                "Attempting to request an undeclared dependency $type."
            )
        }
        val a2 = (headers as DependencyContainer).get(type)
        // For EventPublisher, the delegate's instance is still fetched, but a new
        // RestrictedEventPublisher is returned in its place.
        if (type != EventPublisher::class.java) {
            return a2
        }
        a2 as EventPublisher?
        return RestrictedEventPublisher()
    }

    override fun setOf(forType: Dependency): Set<*> {
        // Set requests are checked against the body set, not the url set that single lookups use.
        return if ((body as Set<*>).contains(forType)) {
            (headers as DependencyContainer).setOf(forType)
        } else throw MangaParseException(
            "Attempting to request an undeclared dependency Set<$forType>."
        )
    }

    override fun onValueChanged(value: Any?) {
        // Ignores null and any value equal to the String held in url. This method never updates
        // url, so only a repeat of that one value is skipped.
        val str3 = value as String?
        if (str3 == null || str3 == url as String?) {
            return
        }
        val block = headerBuilder as StateBlock
        // The state id falls back to the block id, then to an empty id.
        val stateId = block.stateId ?: block.blockId ?: ""
        val path = (method as StatePath).append(stateId, str3)
        (body as StateView).switchToState(path, true)
    }

    override fun get(forType: Dependency): Any? {
        // Lookups by Dependency are checked against the same url set as lookups by class.
        return if ((url as Set<*>).contains(forType)) {
            (headers as DependencyContainer).get(forType)
        } else throw MangaParseException("Attempting to request an undeclared dependency $forType.")
    }

    override fun getProvider(forType: Dependency): DependencyProvider {
        // Provider requests are checked against the method set.
        return if ((method as Set<*>).contains(forType)) {
            (headers as DependencyContainer).getProvider(forType)
        } else throw MangaParseException(
            "Attempting to request an undeclared dependency Provider<$forType>."
        )
    }

    override fun getProvider(type: Class<*>): DependencyProvider {
        // The Class overloads convert with Dependency.of and call the Dependency versions, so they
        // check the same declared sets.
        return getProvider(Dependency.of(type))
    }

    override fun getDeferred(forType: Dependency): DeferredDependency {
        return if ((headerBuilder as Set<*>).contains(forType)) {
            (headers as DependencyContainer).getDeferred(forType)
        } else throw MangaParseException(
            "Attempting to request an undeclared dependency Deferred<$forType>."
        )
    }

    fun build(): HttpRequest {
        // url is the only required part; a null method or body passes through unchanged.
        val url = this.url as HttpAddress? ?: throw IllegalStateException("url == null")
        val method = this.method as String?
        val headerSet = (headerBuilder as HeaderListBuilder).build()
        val body = this.body as RequestPayload?
        @Suppress("UNCHECKED_CAST")
        val tags = headers as LinkedHashMap<Any?, Any?>
        // The tags are copied, so later changes to this builder do not reach the built request.
        // With no tags, the empty map is used.
        val immutableTags: Map<Any?, Any?> = if (tags.isEmpty()) {
            emptyMap()
        } else {
            Collections.unmodifiableMap(LinkedHashMap(tags))
        }
        return HttpRequest(url, method, headerSet, body, immutableTags)
    }

    fun cacheControl(cacheControl: CachePolicy) {
        val cacheControl2 = cacheControl.toString()
        // An empty policy string removes every Cache-Control header instead of setting an empty
        // one.
        if (cacheControl2.isEmpty()) {
            (headerBuilder as HeaderListBuilder).removeAll("Cache-Control")
        } else {
            header("Cache-Control", cacheControl2)
        }
    }

    override fun bindValueUpdater(e: ValueUpdater) {
        (headers as ValueInputView).setValueUpdater(e)
    }

    fun getDeferred(initialContext: Class<*>): DeferredDependency {
        return getDeferred(Dependency.of(initialContext))
    }

    /**
     * Returns one explicit intent for each activity that can pick an image. Intents for packages
     * named in headerBuilder are moved to the front, in that order.
     */
    fun buildGalleryIntents(pm: PackageManager, action: String): ArrayList<Intent> {
        val bundle = ArrayList<Intent>()
        // GET_CONTENT gets no data URI; any other action targets the external image store.
        val className: Intent = if (action == "android.intent.action.GET_CONTENT") {
            Intent(action)
        } else {
            Intent(
                action,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
        }
        className.setType("image/*")
        val activities: List<ResolveInfo> = pm.queryIntentActivities(className, 0)
        for (next in activities) {
            val intent3 = Intent(className)
            val activityInfo: ActivityInfo = next.activityInfo
            // Setting both the component and the package ties each copy to a single activity.
            intent3.setComponent(
                ComponentName(
                    activityInfo.packageName,
                    activityInfo.name
                )
            )
            intent3.setPackage(next.activityInfo.packageName)
            bundle.add(intent3)
        }
        val arrayList = ArrayList<Intent>()
        @Suppress("UNCHECKED_CAST")
        for (packageName in headerBuilder as List<String>) {
            // Only the first intent for each preferred package is moved. Example: preferred [B, A]
            // and resolved [A, C, B] give [B, A, C].
            val match = bundle.firstOrNull { it.`package` == packageName }
            if (match != null) {
                bundle.remove(match)
                arrayList.add(match)
            }
        }
        bundle.addAll(0, arrayList)
        return bundle
    }

    fun header(name: String, value: String) {
        val builder = headerBuilder as HeaderListBuilder
        // The name and value are checked before the builder changes, so a rejected header leaves
        // the existing headers as they were.
        HttpChecks.checkHeaderName(name)
        HttpChecks.checkHeaderValue(value, name)
        // Removing first makes header() replace every earlier value for the name instead of adding
        // another.
        builder.removeAll(name)
        builder.add(name, value)
    }

    fun headers(headers: HeaderSet) {
        // Replaces the whole header builder, dropping headers set earlier through header() or
        // cacheControl().
        headerBuilder = headers.toBuilder()
    }

    fun method(pattern: String, type: RequestPayload?) {
        if (pattern.length <= 0) {
            throw IllegalArgumentException("method.isEmpty() == true")
        }
        // Five methods require a body and reject null. A body with a method that HttpChecks does
        // not permit is also rejected, and the fields change only after both checks pass.
        if (type == null) {
            if (pattern == "POST" || pattern == "PUT" || pattern == "PATCH"
                || pattern == "PROPPATCH" || pattern == "REPORT"
            ) {
                throw IllegalArgumentException("method $pattern must have a request body.")
            }
        } else if (!HttpChecks.permitsRequestBody(pattern)) {
            throw IllegalArgumentException("method $pattern must not have a request body.")
        }
        method = pattern
        body = type
    }

    fun setOf(forType: Class<*>): Set<*> {
        return setOf(Dependency.of(forType))
    }

    fun url(str: String) {
        var target = str
        // WebSocket schemes are mapped to their HTTP equivalents
        if (target.startsWith("ws:", true)) {
            val substring = target.substring(3)
            target = "http:" + substring
        } else if (target.startsWith("wss:", true)) {
            val substring = target.substring(4)
            target = "https:" + substring
        }
        val builder = HttpAddressBuilder()
        // If parsing throws, url keeps its previous value, because the assignment comes after the
        // parse.
        builder.parse(null, target)
        url = builder.build()
    }

    /**
     * Stores each field as given, so the caller decides which role the instance plays.
     */
    constructor(url: Any?, method: Any?, headerBuilder: Any?, body: Any?, headers: Any?) {
        this.url = url
        this.method = method
        this.headerBuilder = headerBuilder
        this.body = body
        this.headers = headers
    }

    constructor(schemePattern: ConfigSource, onFetchRequested: RequestOptions) {
        // In the config role, the default config and presets fill url and method, the source and
        // request options go into headerBuilder and body, and headers gets a new KeyedStore.
        val defaultConfig = DefaultConfig.INSTANCE
        val presets = ConfigPresets.DEFAULT
        url = defaultConfig
        method = presets
        headerBuilder = schemePattern
        body = onFetchRequested
        headers = KeyedStore()
    }

    /**
     * Leaves every field null, so any method that casts a field to a non-null type fails until the
     * fields are set.
     */
    constructor(@Suppress("UNUSED_PARAMETER") marker: Int)
}
