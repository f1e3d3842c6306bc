package app.runtime

import Y5.B3_2
import Y5.B5_2
import Y5.C8_2
import Y5.J4_2
import Y5.J5_2
import Y5.M6_2
import Y5.N1_2
import Y5.N6_2
import Y5.O6_2
import Y5.P6_2
import Y5.Q6_2
import Y5.R6_2
import Y5.S6
import Y5.T3_2
import Y5.T6_2
import Y5.U6_2
import Y5.V6_2
import Y5.W6_2
import Y5.X6
import Y5.Y6_2
import Y5.Z6_2
import Y5.a3_2
import Y5.a7_2
import Y5.b7_2
import Y5.c7_2
import Y5.d3_2
import Y5.d7_2
import Y5.e2_2
import Y5.e6_2
import Y5.i3_2
import Y5.p3_2
import Y5.p6_2
import Y5.v6_2
import Y5.y6_2
import Y5.z7_2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Spannable
import android.util.DisplayMetrics
import android.util.LongSparseArray
import android.util.TypedValue
import android.view.View
import android.widget.Toast

import androidx.core.view.allViews
import androidx.datastore.dataStoreFile

import api.SourceLookup
import app.filter2.ChapterSortMode
import app.filter2.Filter
import app.filter2.FilterGroup
import app.filter2.FilterState
import app.filter2.InputFilter2
import app.reader.progress.EpisodeDownload
import app.storage.DataStores
import app.storage.StoreSerializer
import app.ui.helpers.ColorPickerDialog

import catalog.model.CatalogItem
import catalog.model.FilterItem
import catalog.model.RangeItem
import catalog.model.TagGroupItem
import catalog.model.TitleItem

import com.Kifork

import java.io.File
import java.lang.reflect.Field
import java.text.StringCharacterIterator
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ExecutionException

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.random.Random
import kotlin.reflect.KClass

import org.json.JSONObject

import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

// Reflection caches
var cachedField: Field? = null
var cachedFieldFetched = false
var themedResourceCacheClass: Class<*>? = null
var themedResourceCacheClassFetched = false
var unthemedEntriesField: Field? = null
var unthemedEntriesFieldFetched = false
var extraField: Field? = null
var extraFieldFetched = false

fun findGroup(filters: ColorPickerDialog, tag: String): TagGroupItem? {
    val items = filters.items().value as? List<*> ?: return null
    for (item in items) {
        val group = item as? TagGroupItem ?: continue
        // The first group with this tag wins.
        if (group.tag != tag) continue
        return group
    }
    return null
}

fun parseTemplate(env: M5.c_2, topLevel: Boolean, json: JSONObject): d7_2 {
    val logger = Y3.d_2.i(env, "env", json, "json")
    var type = y5.d_2.b(json, y5.c_2.a, logger, env) as String
    // When the type names a registered template, the type is replaced by the kind of that
    // template. This keeps each template?.c() cast below matching its branch. Without a template,
    // every branch receives a null parent.
    val template = env.b().get(type) as? d7_2
    if (template != null) {
        type = when (template) {
            is S6 -> "image"
            is Q6_2 -> "gif"
            is b7_2 -> "text"
            is X6 -> "separator"
            is N6_2 -> "container"
            is R6_2 -> "grid"
            is P6_2 -> "gallery"
            is V6_2 -> "pager"
            is a7_2 -> "tabs"
            is Z6_2 -> "state"
            is O6_2 -> "custom"
            is T6_2 -> "indicator"
            is Y6_2 -> "slider"
            is U6_2 -> "input"
            is W6_2 -> "select"
            is c7_2 -> "video"
            else -> throw NoWhenBranchMatchedException()
        }
    }
    return when (type) {
        "custom" -> O6_2(e2_2(env, template?.c() as e2_2?, topLevel, json))
        "select" -> W6_2(B5_2(env, template?.c() as B5_2?, topLevel, json))
        "slider" -> Y6_2(p6_2(env, template?.c() as p6_2?, topLevel, json))
        "indicator" -> T6_2(B3_2(env, template?.c() as B3_2?, topLevel, json))
        "container" -> N6_2(N1_2(env, template?.c() as N1_2?, topLevel, json))
        "gallery" -> P6_2(a3_2(env, template?.c() as a3_2?, topLevel, json))
        "gif" -> Q6_2(d3_2(env, template?.c() as d3_2?, topLevel, json))
        "grid" -> R6_2(i3_2(env, template?.c() as i3_2?, topLevel, json))
        "tabs" -> a7_2(M6_2(env, template?.c() as M6_2?, topLevel, json))
        "text" -> b7_2(z7_2(env, template?.c() as z7_2?, topLevel, json))
        "image" -> S6(p3_2(env, template?.c() as p3_2?, topLevel, json))
        "input" -> U6_2(T3_2(env, template?.c() as T3_2?, topLevel, json))
        "pager" -> V6_2(J4_2(env, template?.c() as J4_2?, topLevel, json))
        "state" -> Z6_2(v6_2(env, template?.c() as v6_2?, topLevel, json))
        "video" -> c7_2(C8_2(env, template?.c() as C8_2?, topLevel, json))
        "separator" -> X6(J5_2(env, template?.c() as J5_2?, topLevel, json))
        else -> throw F3.v0_2.g0(json, "type", type)
    }
}

fun migrateWorkDatabase(context: Context) {
    val databasePath = context.getDatabasePath("androidx.work.workdb")
    if (databasePath.exists()) {
        androidx.work.Logger.get().debug(Q0.p_2.a, "Migrating WorkDatabase to the no-backup directory")
        val defaultPath = context.getDatabasePath("androidx.work.workdb")
        val noBackupPath = File(Q0.a_2.a.a(context), "androidx.work.workdb")
        // Each suffix maps to a sibling file next to the database, and the main database file is
        // added last. This way every companion file moves with it.
        val paths = Q0.p_2.b.associate { suffix ->
            File(defaultPath.path + suffix) to File(noBackupPath.path + suffix)
        } + (defaultPath to noBackupPath)
        for ((source, destination) in paths) {
            if (source.exists()) {
                if (destination.exists()) {
                    androidx.work.Logger.get().warning(Q0.p_2.a, "Over-writing contents of $destination")
                }
                // A failed rename is only logged. The source file stays where it is and is not
                // retried in this call.
                val message = if (source.renameTo(destination)) {
                    "Migrated ${source}to $destination"
                } else {
                    "Renaming $source to $destination failed"
                }
                androidx.work.Logger.get().debug(Q0.p_2.a, message)
            }
        }
    }
}

fun resetCheckedStates(filters: ColorPickerDialog) {
    val items = filters.items().value as? List<*> ?: return
    for (item in items) {
        if (item is TagGroupItem) {
            for (child in item.items) {
                // Resetting sets every state to 0 (unset) and clears both range bounds. The query
                // is not rebuilt here.
                child.state = 0
            }
        } else if (item is FilterItem) {
            item.state = 0
        } else if (item is RangeItem) {
            item.min = null
            item.max = null
        }
    }
}

fun resetGroupChecks(filters: ColorPickerDialog, tag: String) {
    val group: TagGroupItem = filters.findGroup(tag) ?: return
    val children: MutableList<FilterItem> = group.items ?: return
    for (child in children) {
        child.state = 0
    }
}

/**
 * Returns true only when the group exists and one of its options has this filter's value. Only the
 * first matching option is updated.
 */
fun setFilterValue(filters: ColorPickerDialog, filter: Filter, tag: String, value: Int): Boolean = (filters.findGroup(tag)?.items
    ?.find { it.option.value == filter.value() })
    ?.apply { state = value } != null

fun buildQueryString(filters: ColorPickerDialog) {
    val query = StringBuilder()
    val items: List<*> = filters.items().value as? List<*> ?: emptyList<Any>()

    for (item in items) {
        if (item is FilterItem) {
            val param: String? = buildFilterParam(item)
            if (param != null) query.append(param)
        } else when (item) {
            is TagGroupItem -> {
                val sb = StringBuilder()
                for (sub in item.items) {
                    val param: String? = buildFilterParam(sub)
                    if (param != null) sb.append(param)
                }
                val joined: String = sb.toString()
                val part = joined.ifEmpty { null }
                if (part != null) query.append(part)
            }
            is RangeItem -> {
                val sb = StringBuilder()
                val min = item.min
                val filter = item.filter
                if (min != null) {
                    sb.append("${filter.key}_min=${min}")
                    // The "&" separator goes between min and max only when both are set. For
                    // example, year 2000 to 2010 gives "&year_min=2000&year_max=2010".
                    if (item.max != null) sb.append("&")
                }
                val max = item.max
                if (max != null) {
                    sb.append("${filter.key}_max=${max}")
                }
                val joined: String = sb.toString()
                val part = if (joined.isNotEmpty()) "&$joined" else null
                if (part != null) query.append(part)
            }
        }
    }
    val finalQuery: String = query.toString()
    // Because every part begins with "&", the result starts with "&". An empty query is published
    // as null.
    filters.query().f(finalQuery.ifEmpty { null })
}

fun populateFilters(filters: ColorPickerDialog, options: List<Folder>?, sourceType: Int) {
    val itemsFlow = filters.items()

    @Suppress("UNCHECKED_CAST")
    val groups: List<FilterGroup>? = filters.groups().value as? List<FilterGroup>

    val groupedFilters = groups?.groupBy { it.type }

    val catalogItems = buildList<CatalogItem> {
        // LIST mode - tag groups
        groupedFilters?.get(ChapterSortMode.LIST)?.forEach { group ->
            add(TagGroupItem(group.key, group.title, group.options.map { FilterItem(it, group.key) }))
        }

        // Range filters
        val amountLabel = if (sourceType == 3) "эпизодов" else "глав"
        add(RangeItem(InputFilter2("Количество $amountLabel", "chap_count", null, null, ChapterSortMode.AMOUNT)))
        add(RangeItem(InputFilter2("Год релиза", "year", null, null, ChapterSortMode.YEAR)))
        // Only the rating range has bounds, 0 to 10. The other ranges are open.
        add(RangeItem(InputFilter2("Оценка", "rating", 0f, 10f, ChapterSortMode.AMOUNT)))
        add(RangeItem(InputFilter2("Количество оценок", "rate", null, null, ChapterSortMode.AMOUNT)))

        // SECTION mode - section groups
        groupedFilters?.get(ChapterSortMode.SECTION)?.forEach { group ->
            if (group.options.isNotEmpty()) {
                // A section with no options gets no title, so empty headers never appear.
                add(TitleItem(group.title, null))
                addAll(group.options.map { FilterItem(it, group.key) })
            }
        }

        // Other
        val isNovel = SourceLookup.typeOf(filters.source()) == 3
        add(TitleItem("Другое", null))
        if (!isNovel) {
            add(FilterItem(FilterState("Нет перевода уже 3 месяца", "1", includeOnly = false), "long_no_translation", isToggle = true))
        }
        add(FilterItem(FilterState("Лицензирован", "", includeOnly = true), "licensed", isToggle = true))
        if (!isNovel) {
            add(FilterItem(FilterState("Можно приобрести", "", includeOnly = false), "can_purchase", isToggle = true, parentKey = "licensed"))
        }

        // Bookmarks
        options?.let {
            if (it.isNotEmpty()) {
                add(TitleItem("Мои списки", "bookmarks"))
                addAll(it.map { folder ->
                    FilterItem(FilterState(folder.name, folder.id.toString(), includeOnly = true), "bookmarks")
                })
            }
        }
    }
    itemsFlow.value = catalogItems.ifEmpty { null }
}

fun setFolders(filters: ColorPickerDialog, folders: List<Folder>?) = filters.updateFilters(SourceLookup.typeOf(filters.source()), folders)

fun appendBookmarkFolders(filters: ColorPickerDialog, options: ArrayList<Folder>) {
    val value = filters.items().value
    // If items were never built, the whole list is built including these folders.
    if (value == null) {
        setFolders(filters, options)
    } else {
        // The existing list is kept and only the bookmark FilterItems are replaced. New ones go at
        // the end. The "Мои списки" TitleItem is left where it was, and none is added if it was
        // absent.
        val merged = ArrayList(value)
        val bookmarkItems = options.map { FilterItem(FilterState(it.name, it.id.toString(), includeOnly = true), "bookmarks") }
        merged.removeAll { it is FilterItem && it.key == "bookmarks" }
        merged.addAll(bookmarkItems)
        filters.items().value = merged
    }
}

fun buildFilterParam(item: FilterItem): String? {
    // State 0 means unset and produces no parameter. An item with a null or empty key is also
    // skipped.
    if (item.state == 0) return null
    val key = item.key
    if (key.isNullOrEmpty()) return null
    // Every parameter starts with "&", so callers can concatenate parameters directly. For
    // example, key "genres" with value "5" gives "&genres[]=5" for state 1 and
    // "&genres_exclude[]=5" for any other non-zero state. Toggles give "&key=1" or "&key=0".
    return "&" + if (item.isToggle) {
        key.plus(if (item.state == 1) "=1" else "=0")
    } else {
        key.plus(if (item.state == 1) "[]=" else "_exclude[]=") + item.option.value
    }
}

/**
 * Before API 26, log tags were limited to 23 characters, so longer tags are cut to that length.
 */
fun buildLogTag(name: String): String = if (Build.VERSION.SDK_INT < 26) {
    ("TRuntime.".plus(name)).let { if (it.length > 23) it.substring(0, 23) else it }
} else {
    "TRuntime.".plus(name)
}

fun isExactlySpecified(specSize: Int): Boolean = android.view.View.MeasureSpec.getMode(specSize) ==
    android.view.View.MeasureSpec.EXACTLY

fun logDebug(tag: String, format: String, arg: Any?) {
    buildLogTag(tag)
    if (Kifork.isEnabled()) {
        String.format(format, arg)
        Kifork.isEnabled()
    }
}

fun logError(tag: String, message: String?, exception: Exception?) {
    buildLogTag(tag)
    if (Kifork.isEnabled()) {
        Kifork.isEnabled()
    }
}

fun getDataStore(context: Context, id: String): Z.i_2<*> {
    val stores = DataStores.stores
    // Stores are cached per id, so each file gets one DataStore instance. DataStore does not allow
    // two active instances on the same file.
    var store = stores[id]
    if (store == null) {
        val scope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO + kotlinx.coroutines.SupervisorJob())
        store = Z.H_2(
            { context.dataStoreFile(id) },
            StoreSerializer,
            listOf(Z.d_2(emptyList(), null)),
            F2.v_2(27),
            scope
        )
        stores[id] = store
    }
    return store as Z.i_2<*>
}

fun randomAlphanumeric(length: Int): String {
    // The pool has 62 characters. A length of zero or less gives an empty string.
    val chars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
    return (1..length).map { chars.random(Random) }.joinToString("")
}

fun stripSpanTags(input: String): String {
    var s = input
    // Only leading closing tags are removed, one per pass, until none match. After that, the
    // spoiler opening markup is removed wherever it appears.
    while (true) {
        s = when {
            s.startsWith("</span>") -> s.drop(7)
            s.startsWith("</div>")  -> s.drop(6)
            s.startsWith("<br>")    -> s.drop(4)
            s.startsWith("<br />")  -> s.drop(6)
            s.startsWith("</br>")  -> s.drop(5)
            else -> return s.replace("<div class=\"comment__spoiler\"><span class=\"spoiler-text\">", "", false)
        }
    }
}

fun toCalendar(dateTime: r5.b_2): Calendar = Calendar.getInstance().apply {
    timeZone = dateTime.c
    timeInMillis = dateTime.b
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> toExpression(value: T): N5.e_2<T> {
    val cache = N5.e_2.a
    val cached = cache[value]
    if (cached != null) return cached as N5.e_2<T>
    val created = if (value is String) N5.d_2(value) else N5.b_2(value)
    // putIfAbsent makes concurrent callers for equal values share whichever instance was stored
    // first, and the loser's instance is discarded.
    return (cache.putIfAbsent(value, created) ?: created) as N5.e_2<T>
}

/**
 * The zone's raw offset is subtracted, and it does not include daylight saving. For example, UTC+3
 * with b = 10_800_000 gives Date(0).
 */
fun toDate(dateTime: r5.b_2): Date = Date(dateTime.b - dateTime.c.rawOffset)

fun copyToClipboard(text: CharSequence) {
    val clipboard = ru.zenvavo.LibApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("label", text))
    Toast.makeText(ru.zenvavo.LibApp.appContext, "Текст скопирован.", Toast.LENGTH_SHORT).show()
}

fun cancelViewJobs(view: View) {
    for (child in view.allViews) {
        var holder = child.getTag(2131362664) as X.a_2?
        if (holder == null) {
            holder = X.a_2()
            child.setTag(2131362664, holder)
        }
        val listeners = holder.a
        val lastIndex = listeners.lastIndex
        // Fails as soon as any listener is registered on a view
        if (-1 < lastIndex) {
            Y3.d_2.w(listeners[lastIndex])
            throw NullPointerException()
        }
    }
}

fun <T : androidx.room.RoomDatabase> buildDatabase(context: Context, klass: Class<T>, name: String?): androidx.room.RoomDatabase.Builder<T> {
    require(!name.isNullOrBlank()) { "Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder" }
    return androidx.room.Room.databaseBuilder(context, klass, name)
}

fun resolveSize(size: y6_2?, resolver: N5.h, displayMetrics: DisplayMetrics): Int {
    // A null size, or a size whose unit resolves to null, takes the else branch below. A null size
    // yields 0.
    val unit = if (size != null) size.b?.a(resolver) as e6_2? else null
    val value: Long = when (unit) {
        e6_2.c -> return com.bumptech.glide.g_2.M(size!!.c.a(resolver) as Long?, displayMetrics)
        e6_2.d -> return com.bumptech.glide.g_2.J0(size!!.c.a(resolver) as Long?, displayMetrics)
        e6_2.e -> (size!!.c.a(resolver) as Number).toLong()
        else -> (size?.c?.a(resolver) as Number?)?.toLong() ?: return 0
    }
    // Clamp the long value into the Int range
    val high = value shr 31
    // The shift keeps the top 33 bits, which are all 0 or all 1 only when the value fits in an
    // Int. For example, 3_000_000_000 shifts to 1, so the result clamps to Int.MAX_VALUE.
    return if (high == 0L || high == -1L) {
        value.toInt()
    } else if (value > 0L) {
        Int.MAX_VALUE
    } else {
        Int.MIN_VALUE
    }
}

fun createChapterEntry(media: Media, chapter: Chapter, branch: Branch?, folder: String?, type: Int): EpisodeDownload {
    // -1 stands for no branch, and buildChapterFileName relies on the same value.
    val branchId = branch?.branchId ?: -1L
    val branchName = branch?.displayName()
    val sanitized = chapter.toJson(branch?.branchId).toString()
    val time = Date().time
    return EpisodeDownload(
        media.slug, chapter.id, branchId, media.name, branchName, chapter.volume, chapter.number, type, folder,
        0, 0, sanitized, 0L, 0L, null, time
    )
}

fun wrapConstant(value: Any?) = l5.e_2(value, null)

fun clearThemedCache(cache: Any?) {
    // Each reflective lookup is attempted once. The fetched flags stay true even after a failure,
    // so a missing class or field is not looked up again.
    if (!themedResourceCacheClassFetched) {
        try {
            themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache")
        } catch (_: ClassNotFoundException) {
            Kifork.isEnabled()
        }
        themedResourceCacheClassFetched = true
    }
    val cacheClass = themedResourceCacheClass ?: return
    if (!unthemedEntriesFieldFetched) {
        try {
            val field = cacheClass.getDeclaredField("mUnthemedEntries")
            unthemedEntriesField = field
            field.isAccessible = true
        } catch (_: NoSuchFieldException) {
            Kifork.isEnabled()
        }
        unthemedEntriesFieldFetched = true
    }
    val unthemedField: Field = unthemedEntriesField ?: return
    val entries: LongSparseArray<*>? = try {
        unthemedField.get(cache) as LongSparseArray<*>?
    } catch (_: IllegalAccessException) {
        Kifork.isEnabled()
        null
    }
    // Only the unthemed entries are cleared. A null map, or a field that could not be read, leaves
    // the cache untouched.
    entries?.clear()
}

fun getJavaClass(kClass: KClass<*>): Class<*> = (kClass as ClassBasedDeclarationContainer).jClass

fun formatFileSize(fileSize: Long): String {
    var bytes = fileSize
    // Sizes from -999 to 999 are printed as plain bytes with no decimal.
    if (-1000L < bytes && bytes < 1000L) return "$bytes B"
    val prefixes = StringCharacterIterator("kMGTPE")
    // The loop threshold is 999950, not 1000, so a value that would round up to "1000.0" moves to
    // the next prefix. For example, 999949 prints "999.9 kB", while 999950 divides once to 999 and
    // prints "1.0 MB". Integer division drops the remainder at every step.
    while (bytes <= -999950L || bytes >= 999950L) {
        bytes /= 1000L
        prefixes.next()
    }
    return String.format("%.1f %cB", bytes / 1000.0, prefixes.current())
}

@Throws(ExecutionException::class)
fun getUninterruptibly(future: r3.b_2) {
    var interrupted = false
    // Checking isDone first means get() below never waits for a result. The loop only absorbs
    // interrupts.
    check(future.isDone) { String.format("Future was expected to be done: %s", future) }
    while (true) {
        try {
            future.get()
            break
        } catch (_: InterruptedException) {
            // The interrupt is remembered and get() is retried. The thread's interrupt flag is
            // restored once get() returns or throws.
            interrupted = true
        } catch (throwable: Throwable) {
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
            throw throwable
        }
    }
    if (interrupted) {
        Thread.currentThread().interrupt()
    }
}

fun getBoxedClass(kClass: KClass<*>): Class<*> {
    val nativeClass = (kClass as ClassBasedDeclarationContainer).jClass
    // The primitive class maps to its boxed type, and void maps to Void.
    if (!nativeClass.isPrimitive) return nativeClass

    val boxedClass = when (nativeClass.name) {
        "boolean" -> Boolean::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "short" -> Short::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "double" -> Double::class.javaObjectType
        "void" -> Void::class.java
        else -> nativeClass
    }
    return boxedClass
}

fun buildChapterFileName(chapter: Chapter, branchId: Long?): String = buildString {
    append("v")
    append(chapter.volume)
    append("-")
    append("n")
    append(chapter.number)
    append("-")
    append(chapter.id)
    // A branch id of -1 means no branch, matching createChapterEntry. For example, volume 2,
    // number 10, id 345 and branch 7 give "v2-n10-345-b7.zip".
    if (branchId != null && branchId != -1L) {
        append("-b")
        append(branchId)
    }
}.plus(".zip")

fun resolveThemeAttribute(context: Context, attribute: Int): TypedValue? =
    TypedValue().takeIf { value ->
        val theme = context.theme
        // The theme's resolveAttribute follows references. The value is null when the theme does
        // not define the attribute.
        theme.resolveAttribute(attribute, value, true)
    }

fun resolveBooleanAttribute(attribute: Int, context: Context, defaultValue: Boolean): Boolean {
    val value = resolveThemeAttribute(context, attribute)
    // A value of any other type falls back to the default.
    if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
        return value.data != 0
    }
    return defaultValue
}

fun requireThemeAttribute(context: Context, componentName: String, attribute: Int): TypedValue {
    val themeValue = resolveThemeAttribute(context, attribute)
    return themeValue ?: run {
        val resourceName = context.resources.getResourceName(attribute)
        val msg = "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant)."
        throw IllegalArgumentException(String.format(msg, componentName, resourceName))
    }
}

fun CharSequence.capitalize(): CharSequence {
    // An empty input is returned as the same instance. Anything else becomes a new String.
    return if (length == 0) this else Character.toUpperCase(this[0]).toString() + subSequence(1, length).toString()
}

fun View.viewProperty(initialValue: Any?) = l5.q_2(initialValue) { requestLayout() }

fun checkState(condition: Boolean, format: String, vararg args: Any?) {
    if (!condition) {
        // The message is formatted only on failure.
        val formatted = String.format(format, *args)
        throw IllegalStateException(formatted)
    }
}

abstract class ResultContract {
    abstract fun parseResult(intent: Intent?, resultCode: Int): Any?

    abstract fun createIntent(context: Context, input: Any?): Intent

    open fun getSynchronousResult(context: Context, input: Any?): R.h<*>? = null
}
