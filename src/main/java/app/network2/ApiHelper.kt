/*
 * Bundles many unrelated roles into one class: an integer kind plus two untyped slots, first and
 * second, whose contents depend on which constructor or factory built the instance. Each method
 * casts those slots to the types it expects, so a method only works on an instance built with the
 * matching layout. For example, the HTTP methods need kind 10, the WorkId methods need the default
 * Int layout, and get needs kind 7. The roles include a cross-process file lock, a registry of
 * work start tokens, a serializer cache, authenticated JSON requests, image loading with asset URL
 * rewriting, hex digest caching for disk keys, and search-box listeners.
 */
package app.network2

import app.auth.AuthToken
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Handler
import androidx.appcompat.widget.SearchView
import assets.AssetUrlResolver
import app.core2.SessionManager
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import androidx.core.provider.FontsContractCompat.FontRequestCallback as ResultCallback
import catalog.CatalogScreen
import com.Kifork
import com.google.android.gms.internal.measurement.B_2
import com.google.android.gms.internal.measurement.o_2
import common.EventBundle
import common.ImageLoaderWrapper
import androidx.core.util.Pools
import androidx.work.impl.model.WorkGenerationalId as WorkId
import config.ConfigCall
import config.ConfigFetcher
import app.ui.binding.SearchCardBinding as SearchBarBinding
import digest.DigestHolder
import dispatch.CallbackRunnable
import errors.InvalidResponseException
import factories.PooledObjectFactory
import filters.SearchFilter
import ru.gildor.coroutines.okhttp.await
import images.ImageLoadCallback
import images.ImageLoadHandle
import images.RemoteImageLoader
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.ProtocolException
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import json.BaseAdapter
import json.JsonSource
import json.ValueAdapter
import com.bumptech.glide.load.Key as DiskKey
import kotlin.reflect.KClass
import kotlin.reflect.KType
import androidx.collection.SimpleArrayMap as SimpleMap
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import output.JsonSink
import okhttp3.RequestBody
import com.bumptech.glide.util.pool.FactoryPools
import app.http.ApiRequests.JSON_MEDIA_TYPE as requestMediaType
import app.http.ApiRequests.performRequest
import app.http.ApiRequests.sendText
import app.http.RequestMethod
import results.LoadResult
import results.StatusRunnable
import scheduling.PeriodicRunnable
import delegates.DelegateViewHolder
import screens.ListScreen
import search.QueryHandler
import serialization.CacheEntry
import serialization.CacheEntryFactory
import serialization.ClassCacheValues
import serialization.ClassValues
import serialization.ParametrizedCache
import serialization.SoftCacheReference
import serialization.TypeKey
import serializers.ValueSerializer
import tasks.PendingTask
import tasks.SuccessHandler
import com.bumptech.glide.util.LruCache as BoundedCache
import com.bumptech.glide.util.ExceptionPassthroughInputStream
import com.bumptech.glide.util.MultiClassKey as ClassKey
import util.HexChars
import androidx.work.impl.StartStopToken as StartToken
import com.bumptech.glide.load.resource.bitmap.Downsampler.DecodeCallbacks
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream

class ApiHelper : SuccessHandler, SearchView.OnQueryTextListener, RemoteImageLoader, ParametrizedCache, B_2,
    DecodeCallbacks, ValueAdapter {

    companion object {
        /**
         * Static slot reachable from Java as a plain field, shared by the whole process.
         */
        @JvmField
        var instance: ApiHelper? = null

        @JvmStatic
        fun getAppSetIdPreferences(context: Context): SharedPreferences {
            // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
            return context.getSharedPreferences("app_set_id_storage", 0)
        }

        @JvmStatic
        @Throws(AppSetIdException::class)
        fun storeLastUsedTime(context: Context) {
            val sharedPreferences: SharedPreferences = getAppSetIdPreferences(context)
            val currentTimeMillis: Long = System.currentTimeMillis()
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            // commit() writes synchronously and returns false when the write fails. In that case
            // the method reports and throws, so callers know the timestamp was not saved.
            if (!editor.putLong("app_set_id_last_used_time", currentTimeMillis).commit()) {
                val packageName = context.packageName.toString()
                val message = "Failed to store app set ID last used time for App " + packageName
                Kifork.report()
                throw AppSetIdException("Failed to store the app set ID last used time.")
            }
        }

        @JvmStatic
        fun acquireFileLock(context: Context): ApiHelper? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            try {
                val file = File(context.filesDir, "generatefid.lock")
                val raf = RandomAccessFile(file, "rw")
                channel = raf.channel
                // lock() waits for other processes. It throws OverlappingFileLockException if this
                // JVM already holds a lock on the same file.
                lock = channel.lock()
                return ApiHelper(channel, 6, lock)
            } catch (e: Throwable) {
                // Only I/O failures, Errors and overlapping locks are absorbed and fall through to
                // cleanup. Any other throwable escapes at once, without releasing the lock or
                // closing the channel.
                if (e !is IOException && e !is Error && e !is OverlappingFileLockException) {
                    throw e
                }
            }
            // Reaching this point means locking failed. Whatever was obtained is released, close
            // errors are ignored, and null tells the caller it does not hold the lock.
            Kifork.report()
            if (lock != null) {
                try {
                    lock.release()
                } catch (ex: IOException) {
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (ex: IOException) {
                }
            }
            return null
        }
    }

    @JvmField
    val kind: Int

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    constructor(kind: Int) {
        this.kind = kind
        // Kind 11 builds a 1000-entry LRU cache and a thread-safe pool of 10 digest holders, used
        // by getOrComputeCached and digestToHex. Kind 14 builds an atomic reference and the map
        // used by registerEntry. Every other value gives the WorkId token registry.
        when (kind) {
            11 -> {
                first = BoundedCache<DiskKey, String>(1000L)
                second = FactoryPools.threadSafe(10, PooledObjectFactory(7))
            }
            14 -> {
                first = AtomicReference<Any?>()
                second = SimpleMap<Any?, Any?>()
            }
            else -> {
                // A bare object used only as the monitor for the WorkId methods, so all of their
                // map accesses are serialized.
                first = Any()
                second = LinkedHashMap<WorkId, StartToken>()
            }
        }
    }

    constructor(compute: (KClass<*>, ArrayList<KType>) -> ValueSerializer?) {
        // Kind 7 layout: first is the factory function and second is the per-class store that get
        // consults.
        kind = 7
        first = compute
        second = ClassCacheValues()
    }

    constructor(configFetcher: ConfigFetcher, task: PendingTask) {
        // Kind 1 layout used by onSuccess: first holds the task and second holds the fetcher.
        kind = 1
        second = configFetcher
        first = task
    }

    constructor(providedImageLoader: RemoteImageLoader) {
        // Kind 3 layout: the loader is wrapped, and second holds a single resolver, which
        // resolveImageUrl iterates over.
        kind = 3
        first = ImageLoaderWrapper(providedImageLoader)
        second = listOf(AssetUrlResolver())
    }

    constructor(context: Context) {
        kind = 0
        // Only the scheduled task keeps the scheduler alive; no field refers to it.
        val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
        second = Executors.newSingleThreadExecutor()
        first = context
        // Runs PeriodicRunnable(2, this) once immediately and then every 86400 seconds, which is
        // once a day.
        scheduler.scheduleAtFixedRate(PeriodicRunnable(2, this), 0L, 86400L, TimeUnit.SECONDS)
    }

    constructor(okHttpClient: OkHttpClient, authManager: SessionManager) {
        // Kind 10 layout read by buildHeaders and every request method.
        kind = 10
        first = okHttpClient
        second = authManager
    }

    constructor(first: Any?, kind: Int, second: Any?) {
        // Generic layout, for example the kind 6 lock/channel pair built by acquireFileLock.
        this.kind = kind
        this.first = first
        this.second = second
    }

    fun release2() {
        // Expects the kind 6 layout. The lock is released before its channel is closed. An I/O
        // failure is reported and swallowed, while a wrong layout fails with ClassCastException.
        try {
            val lock = second as FileLock
            lock.release()
            val channel = first as FileChannel
            channel.close()
        } catch (e: IOException) {
            Kifork.report()
        }
    }

    fun removeEntry(id: WorkId): StartToken? {
        // Returns null when the id has no token.
        synchronized(first!!) {
            return (second as LinkedHashMap<WorkId, StartToken>).remove(id)
        }
    }

    fun removeAllByWorkSpecId(workSpecId: String): List<StartToken> {
        // Matches are gathered into a separate map and removed afterwards, because removing from
        // entries while iterating them would throw ConcurrentModificationException. Tokens come
        // back in insertion order, and the list is empty if none match.
        synchronized(first!!) {
            val entries = second as LinkedHashMap<WorkId, StartToken>
            val matches = LinkedHashMap<WorkId, StartToken>()
            entries.entries.forEach { entry ->
                if (entry.key.workSpecId == workSpecId) {
                    matches[entry.key] = entry.value
                }
            }
            matches.keys.forEach { entries.remove(it) }
            return matches.values.toList()
        }
    }

    fun getOrCreateEntry(id: WorkId): StartToken {
        synchronized(first!!) {
            // Creates at most one token per id; later calls return that same token until it is
            // removed.
            return (second as LinkedHashMap<WorkId, StartToken>).getOrPut(id) { StartToken(id) }
        }
    }

    fun hasEntry(id: WorkId): Boolean {
        synchronized(first!!) {
            return (second as LinkedHashMap<WorkId, StartToken>).containsKey(id)
        }
    }

    override fun get(key: KClass<*>, types: ArrayList<KType>): Result<ValueSerializer?> {
        // The cache has two levels: a per-class entry, then a map keyed by the list of type
        // arguments. The entry sits behind a soft reference, so after the garbage collector clears
        // it, getOrSet rebuilds it with a fresh CacheEntryFactory.
        val cacheReference = ClassValues.lookup(second as ClassCacheValues, key.java) as SoftCacheReference
        val cached = cacheReference.reference.get()
        val entry = (cached ?: cacheReference.getOrSet(CacheEntryFactory(0))) as CacheEntry
        // Each KType is wrapped so the list can serve as a map key.
        val typeKeys = types.map { TypeKey(it) }
        val serializers = entry.serializers as ConcurrentHashMap<List<TypeKey>, Result<ValueSerializer?>>
        var result = serializers.get(typeKeys)
        if (result == null) {
            // runCatching stores a failure as a Result too, so a failing computation is cached and
            // not retried for the same key.
            val computed = runCatching {
                (first as (KClass<*>, ArrayList<KType>) -> ValueSerializer?).invoke(key, types)
            }
            // If another thread stored a result first, putIfAbsent returns it and that result
            // wins. All callers therefore see one Result per key, even if the factory ran twice.
            result = serializers.putIfAbsent(typeKeys, computed) ?: computed
        }
        return result
    }

    override fun onDecodeComplete(bitmapStore: BitmapPool, bitmap: Bitmap?) {
        // When the wrapped stream recorded an exception, the decoded bitmap goes back to the pool
        // for reuse before the exception is rethrown.
        val exception = (second as ExceptionPassthroughInputStream).exception
        if (exception != null) {
            if (bitmap != null) {
                bitmapStore.put(bitmap)
            }
            throw exception
        }
    }

    fun digestToHex(key: DiskKey): String {
        // Expects the kind 11 layout. The borrowed holder returns to the pool in finally, even
        // when hashing throws. digest() also resets the MessageDigest, so the next borrower starts
        // clean.
        val pool = second as Pools.Pool<DigestHolder>
        val holder = pool.acquire() as DigestHolder
        try {
            // Update the message digest with the current key
            key.updateDiskCacheKey(holder.messageDigest)

            // Get the hash value as bytes and then convert those bytes to a hexadecimal string
            val digestBytes: ByteArray = holder.messageDigest.digest()

            val hexChars = HexChars.DIGEST_CHARS
            // DIGEST_CHARS is one shared buffer, so writing and copying it into a String must
            // happen under its monitor.
            return synchronized(hexChars) {
                val hexDigits = HexChars.HEX_DIGITS
                for (j in digestBytes.indices) {
                    // Masking turns a signed byte into 0..255. For example, byte 0xA7 is -89;
                    // masking gives 167, 167 ushr 4 is 10 and 167 and 15 is 7, which writes
                    // HEX_DIGITS[10] then HEX_DIGITS[7].
                    val valToShift = digestBytes[j].toInt() and 0xFF
                    hexChars[j * 2] = hexDigits[valToShift ushr 4]
                    hexChars[j * 2 + 1] = hexDigits[valToShift and 0x0F]
                }
                String(hexChars)
            }
        } finally {
            pool.release(holder)
        }
    }

    override fun f(event: o_2): EventBundle {
        // The event is set on a copy under the name held in second, and that name is flagged true
        // in the copy's flags.
        val copy = (first as EventBundle).copy()
        val name = second as String
        copy.set(name, event)
        (copy.flags as HashMap<String, Boolean>).put(name, true)
        return copy
    }

    @Throws(EOFException::class, ProtocolException::class)
    override fun read(source: JsonSource): Any? {
        // Reading is delegated unchanged to the wrapped adapter.
        return (first as BaseAdapter).read(source)
    }

    @Throws(JSONException::class)
    suspend fun sendApiRequest(path: String, body: String? = null, siteId: String? = null): JSONObject? {
        // Sends a DELETE to the base host plus path, with origin headers. A null siteId becomes an
        // empty Site-Id value.
        val url = ApiHost.base("https://api.lib.social") + path
        val requestHeaders = buildHeaders(siteId ?: "", true)
        return (first as OkHttpClient).sendText(url, body, requestHeaders, RequestMethod.DELETE)
    }

    override fun hasSvgSupport(): Boolean {
        // Always reports no SVG support.
        return false
    }

    override fun onObtainBounds() {
        val stream = first as RecyclableBufferedInputStream
        // fixMarkLimit runs under the stream's own monitor, so it cannot interleave with other
        // code that synchronizes on that stream.
        synchronized(stream) {
            stream.fixMarkLimit()
        }
    }

    override fun onSuccess(result: Any?): PendingTask {
        // A null or Boolean result is passed into a ConfigCall that refers back to this instance,
        // and the fetcher's runner returns the task that follows it.
        val value = result as Boolean?
        return (second as ConfigFetcher).taskRunner.runTask(ConfigCall(this, 0, value))
    }

    override fun write(writer: JsonSink, value: Any?) {
        (first as BaseAdapter).write(writer, value)
        // A null flag leaves the writer's enabled setting as it was; otherwise the flag overwrites
        // it.
        val enabled = second as Boolean?
        if (enabled != null) {
            writer.enabled = enabled
        }
    }

    override fun loadImage(imageUrl: String, callback: ImageLoadCallback): ImageLoadHandle {
        // The URL is rewritten before the wrapped loader sees it.
        return (first as ImageLoaderWrapper).loadImage(resolveImageUrl(imageUrl), callback)
    }

    override fun loadImage(imageUrl: String, callback: ImageLoadCallback, timeoutMs: Int): ImageLoadHandle {
        // The timeout is ignored; this delegates to the overload without one. The same holds for
        // loadImageBytes.
        return loadImage(imageUrl, callback)
    }

    override fun loadImageBytes(imageUrl: String, callback: ImageLoadCallback): ImageLoadHandle {
        return (first as ImageLoaderWrapper).loadImageBytes(resolveImageUrl(imageUrl), callback)
    }

    override fun loadImageBytes(imageUrl: String, callback: ImageLoadCallback, timeoutMs: Int): ImageLoadHandle {
        return loadImageBytes(imageUrl, callback)
    }

    /**
     * Build HTTP headers for API requests.
     *
     * @param siteId value sent as the Site-Id header
     * @param withOrigin whether to add the Origin and Referer headers
     * @return headers with the defaults and, when signed in, the bearer token
     */
    fun buildHeaders(siteId: String, withOrigin: Boolean): Headers {
        // A missing session and a session without a token both leave out the authorization header.
        val session: AuthToken? = (second as SessionManager).token
        val accessToken: String? = if (session != null) session.accessToken else null
        // linkedMapOf keeps insertion order: defaults first, then origin headers, then
        // authorization. For example, siteId "1" with withOrigin false while signed out gives
        // exactly three headers.
        val headers = linkedMapOf(
            "X-Requested-With" to "XMLHttpRequest",
            "Content-Type" to "application/json",
            "Site-Id" to siteId
        )
        if (withOrigin) {
            headers["Origin"] = "https://test-front.mangalib.me"
            headers["Referer"] = "https://test-front.mangalib.me"
        }
        if (accessToken != null) {
            headers["authorization"] = "Bearer " + accessToken
        }
        return headers.toHeaders()
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Empty text becomes null in both branches, so clearing the box means no query. Returning
        // false lets SearchView keep its default behaviour.
        return when (kind) {
            2 -> {
                val q = newText.ifEmpty { null }
                (first as QueryHandler).onQueryChanged(q)
                false
            }
            else -> {
                val q = newText.ifEmpty { null }
                ((first as ListScreen).filter() as SearchFilter).query = q
                val viewModel = (second as CatalogScreen).viewModel()
                val queryState = viewModel.queryState
                // The view model reloads only when the query actually changed, so repeated
                // identical events do not refetch.
                if (queryState.value() != q) {
                    queryState.update(q, true)
                    viewModel.reload()
                }
                false
            }
        }
    }

    fun resolveImageUrl(url: String): String {
        var processedUrl = url
        val resolvers = second as List<AssetUrlResolver>
        resolvers.forEach { _ ->
            val element = processedUrl
            if (element.startsWith("divkit-asset", false)) {
                processedUrl = "file:///android_asset/divkit/" + element.removePrefix("divkit-asset://")
            }
        }
        return processedUrl
    }

    fun getOrComputeCached(key: DiskKey): String {
        // The lookup happens under the lock, but hashing runs outside it so a slow digest does not
        // block other callers. Two threads may compute the same key at once; both store the same
        // value.
        val cache = first as BoundedCache<DiskKey, String>
        var prepared: String?
        synchronized(cache) {
            prepared = cache.get(key)
        }
        if (prepared == null) {
            prepared = digestToHex(key)
        }
        // The put also runs on a cache hit, storing the value it already had.
        synchronized(cache) {
            cache.put(key, prepared!!)
            return prepared!!
        }
    }

    fun dispatchResult(result: LoadResult) {
        // Both outcomes are posted to the handler's thread: status 0 delivers the value, and any
        // other status delivers the status code.
        val status = result.status
        val handler = second as Handler
        val callback = first as ResultCallback
        if (status == 0) {
            handler.post(CallbackRunnable(callback, 26, result.value))
        } else {
            handler.post(StatusRunnable(status, 0, callback))
        }
    }

    suspend fun getJsonObject(
        path: String,
        siteId: String? = null,
        withOrigin: Boolean = false,
        throwOnError: Boolean = false
    ): JSONObject? {
        // Request.Builder defaults to GET; the URL is the base host plus "/api" plus path.
        val builder = Request.Builder()
        builder.url(ApiHost.base("https://api.lib.social") + "/api" + path)
        builder.headers(buildHeaders(siteId ?: "", withOrigin))
        var result: JSONObject? = null
        var response: Response? = null
        try {
            response = (first as OkHttpClient).newCall(builder.build()).await()
            // With throwOnError set, a 404 becomes NotFoundException. The catch below rethrows it,
            // because the response code is not 200.
            if (throwOnError && response.code == 404) {
                response.close()
                throw Resources.NotFoundException()
            }
            val body = response.body
            if (body != null) {
                // Any status with a body is parsed, not only 2xx. body.string() reads the body and
                // closes it.
                result = JSONObject(body.string())
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so coroutine cancellation is never swallowed or printed.
            if (e is CancellationException) {
                throw e
            }
            // With throwOnError set, a 200 response whose body fails to parse becomes
            // InvalidResponseException. Other errors are rethrown as they are, or printed, and
            // null is returned.
            if (response != null && response.code == 200 && throwOnError) {
                throw InvalidResponseException()
            }
            if (throwOnError) {
                throw e
            }
            e.printStackTrace()
        }
        return result
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return when (kind) {
            2 -> {
                val q = query.ifEmpty { null }
                (first as QueryHandler).onQueryChanged(q)
                ((second as DelegateViewHolder).binding as SearchBarBinding).searchView.clearFocus()
                false
            }
            else -> {
                val q = query.ifEmpty { null }
                val screen = first as ListScreen
                (screen.filter() as SearchFilter).query = q
                val viewModel = (second as CatalogScreen).viewModel()
                val queryState = viewModel.queryState
                if (queryState.value() != q) {
                    queryState.update(q, true)
                    viewModel.reload()
                }
                (screen.binding as SearchBarBinding).searchView.clearFocus()
                false
            }
        }
    }

    @Throws(InvalidResponseException::class, JSONException::class)
    suspend fun getJsonArray(path: String, siteId: String?, withOrigin: Boolean, throwOnError: Boolean): JSONArray? {
        val builder = Request.Builder()
        builder.url(ApiHost.base("https://api.lib.social") + "/api" + path)
        builder.headers(buildHeaders(siteId ?: "", withOrigin))
        var result: JSONArray? = null
        var response: Response? = null
        try {
            response = (first as OkHttpClient).newCall(builder.build()).await()
            val body = response.body
            if (body != null) {
                result = JSONArray(body.string())
            }
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            if (response != null && response.code == 200) {
                throw InvalidResponseException()
            }
            if (throwOnError) {
                throw e
            }
            e.printStackTrace()
        }
        return result
    }

    @Throws(JSONException::class)
    suspend fun postApi(path: String, payload: RequestBody, siteId: String?): JSONObject? {
        // Unlike the GET helpers, path is appended to the host without "/api".
        val url = ApiHost.base("https://api.lib.social") + path
        val requestHeaders = buildHeaders(siteId ?: "", true)
        return (first as OkHttpClient).performRequest(url, payload, requestHeaders, RequestMethod.POST, false)
    }

    @Throws(JSONException::class)
    suspend fun sendTypedApiRequest(path: String, body: String?, siteId: String?): JSONObject? {
        val url = ApiHost.base("https://api.lib.social") + path
        val requestHeaders = buildHeaders(siteId ?: "", true)
        // Sends a POST with the text body typed as JSON.
        return (first as OkHttpClient).sendText(url, body, requestHeaders, RequestMethod.POST, requestMediaType)
    }

    @Throws(JSONException::class)
    suspend fun sendFlaggedApiRequest(path: String, body: String? = null, siteId: String?, flag: Boolean = false): JSONObject? {
        val url = ApiHost.base("https://api.lib.social") + path
        val requestHeaders = buildHeaders(siteId ?: "", true)
        // Sends a PUT; flag is passed on as shouldRethrow.
        return (first as OkHttpClient).sendText(url, body, requestHeaders, RequestMethod.PUT, shouldRethrow = flag)
    }

    fun registerEntry(key: Class<*>, subKey: Class<*>, value: Class<*>, entry: List<*>) {
        // Expects the kind 14 layout. The three classes form one key, and an existing entry under
        // the same key is replaced.
        val map = second as SimpleMap<ClassKey, List<*>>
        synchronized(map) {
            map.put(ClassKey(key, subKey, value), entry)
        }
    }
}
