/*
 * Collects standalone helpers for a reader app. They cover Android log tags, reflective clearing
 * of the platform's unthemed resource cache, theme attribute lookup, Room and download-entry
 * creation, and file size and chapter file naming. A larger group manages catalog filter state
 * held on a ColorPickerDialog. populateFilters builds the item list, the reset and set helpers
 * change each FilterItem's page or a range's bounds, and buildQueryString turns that state into a
 * string written back to query(). The reflection helpers share top-level variables, each paired
 * with a "fetched" flag, so each lookup is attempted at most once per process even when it fails.
 */
package app.runtime

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Spannable
import android.util.LongSparseArray
import android.util.TypedValue
import android.view.View
import android.widget.Toast

import app.reader.progress.EpisodeDownload

import com.Kifork

import java.lang.reflect.Field
import java.text.StringCharacterIterator
import java.util.Date
import java.util.concurrent.ExecutionException

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.random.Random
import kotlin.reflect.KClass

import api.SourceLookup
import app.filter2.ChapterSortMode
import app.filter2.Filter
import app.filter2.FilterGroup
import app.filter2.FilterState
import app.filter2.InputFilter
import app.ui.helpers.ColorPickerDialog
import catalog.model.CatalogItem
import catalog.model.FilterItem
import catalog.model.RangeItem
import catalog.model.TagGroupItem
import catalog.model.TitleItem
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter

// Reflection caches
var cachedField: Field? = null
var cachedFieldFetched = false
/**
 * Each reflective lookup stores its result here and sets the matching flag after the first
 * attempt, so a missing class or field is not searched for again.
 */
var themedResourceCacheClass: Class<*>? = null
var themedResourceCacheClassFetched = false
var unthemedEntriesField: Field? = null
var unthemedEntriesFieldFetched = false
var extraField: Field? = null
var extraFieldFetched = false

/**
 * Before API 26 log tags were limited to 23 characters, so the prefixed tag is cut. For example,
 * "DownloadWorkerService" gives "TRuntime.DownloadWorker", which is 9 prefix characters plus 14.
 */
fun buildLogTag(name: String): String = if (Build.VERSION.SDK_INT < 26) {
    ("TRuntime.".plus(name)).let { if (it.length > 23) it.substring(0, 23) else it }
} else {
    "TRuntime.".plus(name)
}

/**
 * Only the EXACTLY mode returns true, so both AT_MOST and UNSPECIFIED specs return false.
 */
fun isExactlySpecified(specSize: Int): Boolean = android.view.View.MeasureSpec.getMode(specSize) ==
    android.view.View.MeasureSpec.EXACTLY

fun logDebug(tag: String, format: String, arg: Any?) {
    buildLogTag(tag)
    if (Kifork.report()) {
        String.format(format, arg)
        Kifork.report()
    }
}

fun logError(tag: String, message: String?, exception: Exception?) {
    buildLogTag(tag)
    if (Kifork.report()) {
        Kifork.report()
    }
}

/**
 * Draws each character from 62 letters and digits. A length of zero or less gives an empty string
 * because the range is empty.
 */
fun randomAlphanumeric(length: Int): String {
    val chars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
    return (1..length).map { chars.random(Random) }.joinToString("")
}

/**
 * Strips leading closing tags one at a time until none match. For example, "</span><br>Hi" becomes
 * "<br>Hi" and then "Hi". After that, every occurrence of the spoiler opening markup is removed,
 * wherever it appears.
 */
fun stripSpanTags(input: String): String {
    var s = input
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

fun <T : androidx.room.RoomDatabase> buildDatabase(context: Context, klass: Class<T>, name: String?): androidx.room.RoomDatabase.Builder<T> {
    // Throws IllegalArgumentException for a null, empty or whitespace-only name.
    require(!name.isNullOrBlank()) { "Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder" }
    return androidx.room.Room.databaseBuilder(context, klass, name)
}

/**
 * A missing branch is stored with id -1, the same value buildChapterFileName treats as "no
 * branch". Its team names become null. A null folder becomes an empty string, and the entry is
 * stamped with the current time in milliseconds.
 */
fun createChapterEntry(media: Media, chapter: Chapter, branch: Branch?, folder: String?, type: Int): EpisodeDownload {
    val branchId = branch?.branchId ?: -1L
    val branchName = branch?.joinTeamNames()
    val sanitized = chapter.toJson(branch?.branchId).toString()
    val time = Date().time
    return EpisodeDownload(
        media.slugUrl, chapter.id, branchId, media.name, branchName, chapter.volume, chapter.number, type, folder.orEmpty(),
        0, 0, sanitized, 0L, 0L, null, time
    )
}

fun clearThemedCache(cache: Any?) {
    if (!themedResourceCacheClassFetched) {
        try {
            // A missing class is reported once, and the flag then makes every later call return
            // early.
            themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache")
        } catch (_: ClassNotFoundException) {
            Kifork.report()
        }
        themedResourceCacheClassFetched = true
    }
    val cacheClass = themedResourceCacheClass ?: return
    if (!unthemedEntriesFieldFetched) {
        try {
            // The field is private, so it is made accessible before it is cached.
            val field = cacheClass.getDeclaredField("mUnthemedEntries")
            unthemedEntriesField = field
            field.isAccessible = true
        } catch (_: NoSuchFieldException) {
            Kifork.report()
        }
        unthemedEntriesFieldFetched = true
    }
    val unthemedField: Field = unthemedEntriesField ?: return
    val entries: LongSparseArray<*>? = try {
        unthemedField.get(cache) as LongSparseArray<*>?
    } catch (_: IllegalAccessException) {
        Kifork.report()
        null
    }
    // Clearing the sparse array drops every unthemed entry held by the given cache object. When
    // the value is null, nothing happens.
    entries?.clear()
}

/**
 * Casts to the Kotlin container type to reach the Java class. A primitive KClass such as
 * Int::class yields the primitive class, which getBoxedClass converts.
 */
fun getJavaClass(kClass: KClass<*>): Class<*> = (kClass as ClassBasedDeclarationContainer).jClass

/**
 * Uses decimal steps of 1000. For example, 1_500_000 is divided once to 1500, the prefix moves
 * from k to M, and the result is "1.5 MB". Values below 1000 in magnitude return plain bytes.
 */
fun formatFileSize(fileSize: Long): String {
    var bytes = fileSize
    if (-1000L < bytes && bytes < 1000L) return "$bytes B"
    val prefixes = StringCharacterIterator("kMGTPE")
    // The 999950 bound stops a value that would round to "1000.0" at one decimal. For example,
    // 999_999 divides to 999 and prints "1.0 MB" rather than "1000.0 kB". Integer division
    // truncates at each step.
    while (bytes <= -999950L || bytes >= 999950L) {
        bytes /= 1000L
        prefixes.next()
    }
    // String.format uses the default locale, so the decimal separator can be a comma.
    return String.format("%.1f %cB", bytes / 1000.0, prefixes.current())
}

/**
 * Non-primitive classes come back unchanged. Primitives map to their wrapper types, and void maps
 * to Void.
 */
fun getBoxedClass(kClass: KClass<*>): Class<*> {
    val nativeClass = (kClass as ClassBasedDeclarationContainer).jClass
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

/**
 * For example, volume 2, number 15, id 9001 and branch 4 give "v2-n15-9001-b4.zip". A null branch
 * or -1 omits the "-b" part.
 */
fun buildChapterFileName(chapter: Chapter, branchId: Long?): String = buildString {
    append("v")
    append(chapter.volume)
    append("-")
    append("n")
    append(chapter.number)
    append("-")
    append(chapter.id)
    if (branchId != null && branchId != -1L) {
        append("-b")
        append(branchId)
    }
}.plus(".zip")

fun resolveThemeAttribute(context: Context, attribute: Int): TypedValue? =
    TypedValue().takeIf { value ->
        val theme = context.theme
        // takeIf keeps the TypedValue only when the theme reports the attribute as found. Passing
        // true resolves references to their final value.
        theme.resolveAttribute(attribute, value, true)
    }

fun resolveBooleanAttribute(attribute: Int, context: Context, defaultValue: Boolean): Boolean {
    val value = resolveThemeAttribute(context, attribute)
    // Only a value typed as boolean counts. Any other type, or an unresolved attribute, falls back
    // to defaultValue.
    if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
        return value.data != 0
    }
    return defaultValue
}

fun requireThemeAttribute(context: Context, componentName: String, attribute: Int): TypedValue {
    val themeValue = resolveThemeAttribute(context, attribute)
    return themeValue ?: run {
        // getResourceName is only used to build the message, and it can itself throw if the id is
        // unknown.
        val resourceName = context.resources.getResourceName(attribute)
        val msg = "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant)."
        throw IllegalArgumentException(String.format(msg, componentName, resourceName))
    }
}

fun CharSequence.capitalize(): CharSequence {
    // Uppercases only the first character. The result is a plain String, so any spans on the input
    // are dropped.
    return if (length == 0) this else Character.toUpperCase(this[0]).toString() + subSequence(1, length).toString()
}

fun checkState(condition: Boolean, format: String, vararg args: Any?) {
    if (!condition) {
        // The message is only formatted when the condition fails.
        val formatted = String.format(format, *args)
        throw IllegalStateException(formatted)
    }
}

abstract class ResultContract {
    abstract fun parseResult(intent: Intent?, resultCode: Int): Any?

    abstract fun createIntent(context: Context, input: Any?): Intent

    /**
     * The default returns null, which callers of this contract shape treat as no synchronous
     * result.
     */
    open fun getSynchronousResult(context: Context, input: Any?): androidx.activity.result.contract.ActivityResultContract.SynchronousResult<*>? = null
}

fun copyToClipboard(text: CharSequence) {
    val clipboard = ru.zenvavo.LibApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("label", text))
    // Toast.makeText needs a Looper thread, so call this from the main thread.
    Toast.makeText(ru.zenvavo.LibApp.appContext, "Текст скопирован.", Toast.LENGTH_SHORT).show()
}

fun findGroup(filters: ColorPickerDialog, tag: String): TagGroupItem? {
    // Returns the first tag group whose tag matches. A null or non-list items value gives null.
    val items = filters.items().value as? List<*> ?: return null
    for (item in items) {
        val group = item as? TagGroupItem ?: continue
        if (group.tag != tag) continue
        return group
    }
    return null
}

/**
 * Page 0 marks a filter as unset, and buildFilterParam skips it. Range items are unset by nulling
 * both bounds.
 */
fun resetCheckedStates(filters: ColorPickerDialog) {
    val items = filters.items().value as? List<*> ?: return
    for (item in items) {
        if (item is TagGroupItem) {
            // Every child of a tag group is assumed to be a FilterItem, and the cast throws
            // otherwise.
            for (child in item.items) {
                (child as FilterItem).page = 0
            }
        } else if (item is FilterItem) {
            item.page = 0
        } else if (item is RangeItem) {
            item.minValue = null
            item.maxValue = null
        }
    }
}

fun resetGroupChecks(filters: ColorPickerDialog, tag: String) {
    // Only the named group is reset. An unknown tag does nothing.
    val group: TagGroupItem = filters.findGroup(tag) ?: return
    for (child in group.items) {
        (child as FilterItem).page = 0
    }
}

/**
 * Returns true only when both the group and a child with the same filter id exist, after setting
 * that child's page. Page 1 means include, and any other non-zero page means exclude in
 * buildFilterParam.
 */
fun setFilterValue(filters: ColorPickerDialog, filter: Filter, tag: String, value: Int): Boolean = (filters.findGroup(tag)?.items
    ?.find { (it as FilterItem).filter.id == filter.id } as FilterItem?)
    ?.apply { page = value } != null

/**
 * Every part begins with "&", so a non-empty result also starts with "&". When nothing is set,
 * query() is given null instead of an empty string.
 */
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
                    val param: String? = buildFilterParam(sub as FilterItem)
                    if (param != null) sb.append(param)
                }
                val joined: String = sb.toString()
                val part = joined.ifEmpty { null }
                if (part != null) query.append(part)
            }
            is RangeItem -> {
                val sb = StringBuilder()
                val min = item.minValue
                val filter = item.range
                if (min != null) {
                    // For a hint of "year" with min 2000 and max 2010, this writes
                    // "&year_min=2000&year_max=2010". With only a max of 5, it writes
                    // "&year_max=5".
                    sb.append("${filter.hint}_min=${min}")
                    if (item.maxValue != null) sb.append("&")
                }
                val max = item.maxValue
                if (max != null) {
                    sb.append("${filter.hint}_max=${max}")
                }
                val joined: String = sb.toString()
                val part = if (joined.isNotEmpty()) "&$joined" else null
                if (part != null) query.append(part)
            }
        }
    }
    val finalQuery: String = query.toString()
    filters.query().value = finalQuery.ifEmpty { null }
}

/**
 * Builds items in a fixed order: LIST tag groups, the four range filters, each non-empty SECTION
 * group under its title, the "other" flags and, last, the bookmark folders.
 */
fun populateFilters(filters: ColorPickerDialog, options: List<Folder>?, sourceType: Int) {
    val itemsFlow = filters.items()

    @Suppress("UNCHECKED_CAST")
    val groups: List<FilterGroup>? = filters.groups().value as? List<FilterGroup>

    val groupedFilters = groups?.groupBy { it.groupType }

    val catalogItems = buildList<CatalogItem> {
        // LIST mode - tag groups
        groupedFilters?.get(ChapterSortMode.LIST)?.forEach { group ->
            add(TagGroupItem(group.tag, group.title, group.items.map { FilterItem(it as FilterState, group.tag) }))
        }

        // Range filters
        val amountLabel = if (sourceType == 3) "эпизодов" else "глав"
        add(RangeItem(InputFilter("Количество $amountLabel", "chap_count", null, null, ChapterSortMode.AMOUNT)))
        add(RangeItem(InputFilter("Год релиза", "year", null, null, ChapterSortMode.YEAR)))
        add(RangeItem(InputFilter("Оценка", "rating", 0f, 10f, ChapterSortMode.AMOUNT)))
        add(RangeItem(InputFilter("Количество оценок", "rate", null, null, ChapterSortMode.AMOUNT)))

        // SECTION mode - section groups
        groupedFilters?.get(ChapterSortMode.SECTION)?.forEach { group ->
            if (group.items.isNotEmpty()) {
                add(TitleItem(group.title, null))
                addAll(group.items.map { FilterItem(it as FilterState, group.tag) })
            }
        }

        // Other
        val isNovel = SourceLookup.getSourceId(filters.source()) == 3
        add(TitleItem("Другое", null))
        if (!isNovel) {
            // expanded = true makes buildFilterParam emit "key=1" or "key=0" rather than the array
            // form.
            add(FilterItem(FilterState("Нет перевода уже 3 месяца", "1", enabled = false), "long_no_translation", expanded = true))
        }
        add(FilterItem(FilterState("Лицензирован", "", enabled = true), "licensed", expanded = true))
        if (!isNovel) {
            add(FilterItem(FilterState("Можно приобрести", "", enabled = false), "can_purchase", expanded = true, subtitle = "licensed"))
        }

        // Bookmarks
        options?.let {
            if (it.isNotEmpty()) {
                add(TitleItem("Мои списки", "bookmarks"))
                addAll(it.map { folder ->
                    FilterItem(FilterState(folder.name, folder.id.toString(), enabled = true), "bookmarks")
                })
            }
        }
    }
    itemsFlow.value = catalogItems.ifEmpty { null }
}

/**
 * Rebuilds from the current source's id through updateFilters, passing the folders along.
 */
fun setFolders(filters: ColorPickerDialog, folders: List<Folder>?) = filters.updateFilters(SourceLookup.getSourceId(filters.source()), folders)

/**
 * When items already exist, only FilterItems with the query "bookmarks" are replaced, and the new
 * ones are appended at the end. The bookmarks TitleItem is left as it is, so none is added if it
 * was absent.
 */
fun appendBookmarkFolders(filters: ColorPickerDialog, options: ArrayList<Folder>) {
    val value = filters.items().value
    if (value == null) {
        setFolders(filters, options)
    } else {
        val merged = ArrayList<Any?>(value as List<*>)
        val bookmarkItems = options.map { FilterItem(FilterState(it.name, it.id.toString(), enabled = true), "bookmarks") }
        merged.removeAll { it is FilterItem && it.query == "bookmarks" }
        merged.addAll(bookmarkItems)
        filters.items().value = merged
    }
}

/**
 * For example, query "genres" with filter id 7 and page 2 gives "&genres_exclude[]=7". In expanded
 * form, page 1 gives "&genres=1" and any other non-zero page gives "&genres=0". Page 0 or an empty
 * key yields null.
 */
fun buildFilterParam(item: FilterItem): String? {
    if (item.page == 0) return null
    val key = item.query
    if (key.isNullOrEmpty()) return null
    return "&" + if (item.expanded) {
        key.plus(if (item.page == 1) "=1" else "=0")
    } else {
        key.plus(if (item.page == 1) "[]=" else "_exclude[]=") + item.filter.id
    }
}

