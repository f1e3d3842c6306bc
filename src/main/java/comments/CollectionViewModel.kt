/*
 * Gathers several unrelated roles behind one class, chosen by which interface a caller uses. The
 * companion builds a flat, adapter-style list of comment items from a tree of comment nodes, and
 * runs store migrations inside one data update with clean-ups afterwards. The instance side parses
 * a settings JSON object into SettingsData and trims repeated runs out of stack traces. It also
 * returns a value selected by the constructor's kind and provides a preference summary. The
 * instance members keep no state besides kind, so calls need no order.
 */
package comments

import android.text.TextUtils
import androidx.preference.EditTextPreference
import androidx.preference.Preference

import com.bumptech.glide.b_2

import com.google.android.gms.internal.measurement.B3_2
import com.google.android.gms.internal.measurement.C4_2
import com.google.android.gms.internal.measurement.D3_2
import com.google.android.gms.internal.measurement.D4_2
import com.google.android.gms.internal.measurement.E4_2
import com.google.android.gms.internal.measurement.F4_2
import com.google.android.gms.internal.measurement.c3_2
import com.google.android.gms.internal.measurement.e3_2
import com.google.android.gms.internal.measurement.f4_2
import com.google.android.gms.internal.measurement.h4_2
import com.google.android.gms.internal.measurement.j3_2
import com.google.android.gms.internal.measurement.k4
import com.google.android.gms.internal.measurement.l3_2
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.measurement.r4_2
import com.google.android.gms.internal.measurement.t4

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

import ru.zenvavo.client.model.comment.Comment

import clock.TimeProvider
import core.InternalLogger
import core.Setting
import helpers.HashUtils
import items.CommentPlaceholder
import items.CommentText
import items.ExpandItem
import items.ListItem
import items.ReviewItem
import options.DefaultState
import providers.SettingParser
import settings.FeatureFlags
import app.settings.JsonConfigParser
import settings.SessionData
import settings.SettingsData
import sources.SettingSource
import stacktrace.StackFrameCollapser
import state.ItemState
import storage.CacheRepository
import storage.StoreMigration
import templates.TemplateContainer
import tree.CommentNode

class CollectionViewModel(@JvmField val kind: Int) : ValueSupplier, JsonConfigParser, SettingSource, SettingParser,
    StackFrameCollapser, Preference.SummaryProvider<Preference>, b_2 {

    /**
     * This constructor ignores both arguments and always sets kind to 24, so supply on such an
     * instance takes the else branch.
     */
    constructor(templateContainer: TemplateContainer, internalLogger: InternalLogger) : this(24)

	companion object {
		@JvmField
		var instance: CollectionViewModel? = null

        /**
         * Applies the migrations inside one data update, then runs every collected clean-up,
         * rethrowing the first failure with the later ones attached as suppressed.
         */
        @JvmStatic
        suspend fun <T> runAllCatching(migrations: List<StoreMigration<T>>, repository: CacheRepository<T>) {
            // Clean-ups are only queued during the fold and run after updateData returns; if
            // updateData throws, none of them run.
            val cleanUps = ArrayList<suspend () -> Unit>()
            repository.updateData { startData ->
                migrations.fold(startData) { data, migration ->
                    if (migration.shouldMigrate(data)) {
                        cleanUps.add { migration.cleanUp() }
                        migration.migrate(data)
                    } else data
                }
            }
            // Every clean-up runs even after a failure; the first exception is kept and any later
            // ones are attached to it as suppressed.
            var thrown: Throwable? = null
            for (cleanUp in cleanUps) {
                try {
                    cleanUp()
                } catch (e: Throwable) {
                    if (thrown == null) {
                        thrown = e
                    } else thrown.addSuppressed(e)
                }
            }
            thrown?.let { throw it }
        }

        // Returns an optional placeholder, the initial comment, the flattened trees, an optional
        // empty-state text, and an optional hidden ListItem, in that order.
        @JvmStatic
        fun buildCommentItems(
            allComments: List<CommentNode>?,
            initialComment: Comment?,
            initialLevel: Int,
            allowExpand: Boolean,
            isDeletedInitial: Boolean,
            isThread: Boolean,
        ): ArrayList<Any> {
            val list = ArrayList<Any>()
            if (!isThread) list += CommentPlaceholder
            if (initialComment != null) {
                // The initial comment is added with the extra argument 2; appendCommentTree skips
                // the matching top-level node so it is not listed twice.
                list += ReviewItem(initialComment, 2)
            }
            allComments?.forEach {
                // The isDeletedInitial flag is what appendCommentTree receives as its allowExpand
                // parameter.
                appendCommentTree(it, initialComment, list, isDeletedInitial, initialLevel)
            }
            // Size 2 with an initial comment, or 1 without, means no tree node added anything
            // beyond the placeholder (and initial comment), so the empty-list message is appended.
            if (!isThread && (initialComment != null && list.size == 2
                        || initialComment == null && list.size == 1)) {
                list += CommentText("Здесь пока нет комментариев")
            }
            if (allowExpand && !isThread) {
                list += ListItem().apply { visible = false }
            }
            return list
        }

        @JvmStatic
        fun appendCommentTree(
            commentNode: CommentNode,
            initialComment: Comment?,
            list: ArrayList<Any>,
            allowExpand: Boolean,
            initialLevel: Int,
        ) {
            // A skipped top-level match returns before its replies are visited, so its whole
            // subtree is left out.
            if (commentNode.comment.level == 0
                && initialComment != null
                && commentNode.comment.id == initialComment.id
            ) {
                return
            }
            list += ReviewItem(commentNode.comment)
            // This mutates the node, so the expanded state persists on the tree for later
            // rebuilds.
            if (allowExpand && commentNode.comment.level == initialLevel) {
                commentNode.collapsed = false
            }
            // When collapsed is true every reply is recursed into without a level limit.
            if (commentNode.collapsed) {
                commentNode.replies?.forEach {
                    appendCommentTree(it, initialComment, list, allowExpand, initialLevel)
                }
            } else {
                commentNode.replies?.let { list2 ->
                    list2.filter { it.comment.level <= (if (allowExpand) initialLevel else commentNode.comment.level) }.also {
                        it.forEach { commentNode1 ->
                            appendCommentTree(commentNode1, initialComment, list, allowExpand, initialLevel)
                        }
                        // Any reply dropped by the filter makes one ExpandItem follow the shown
                        // replies, tagged with the node's comment and initialLevel.
                        if (it.size < list2.size) {
                            list += ExpandItem(commentNode.comment, initialLevel)
                        }
                    }
                }
            }

        }
	}

    /**
     * Returns a new DefaultState on every call.
     */
    override fun a(): DefaultState {
        return DefaultState()
    }

    /**
     * Delegates to HashUtils.parse, passing this instance along with the name and JSON.
     */
    override fun parse(name: String, json: JSONObject): Setting {
        return HashUtils.parse(this, name, json)
    }

    @Throws(JSONException::class)
    override fun parseSettings(timeProvider: TimeProvider, json: JSONObject): SettingsData {
        json.optInt("settings_version", 0)
        // The defaults apply only when a key is absent; with cache_duration missing, expiry is now
        // plus 3600 seconds.
        val cacheDuration = json.optInt("cache_duration", 3600)
        val uploadRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val backoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val backoffStep = json.optInt("on_demand_backoff_step_duration_seconds", 60)
        val session = if (json.has("session")) {
            // Without a session object, the optInt on an empty JSONObject returns the fallback, so
            // the limit is 8 either way.
            SessionData(json.getJSONObject("session").optInt("max_custom_exception_events", 8))
        } else {
            SessionData(JSONObject().optInt("max_custom_exception_events", 8))
        }
        // Unlike the other keys, features is required: getJSONObject throws JSONException when it
        // is missing or not an object.
        val features = json.getJSONObject("features")
        val flags = FeatureFlags(
            features.optBoolean("collect_reports", true),
            features.optBoolean("collect_anrs", false),
            features.optBoolean("collect_build_ids", false),
        )
        // An explicit expires_at is used as given; otherwise cacheDuration is turned into
        // milliseconds, e.g. 3600 becomes 3,600,000 added to the current time.
        val expiresAt = if (json.has("expires_at")) {
            json.optLong("expires_at")
        } else {
            cacheDuration.toLong() * 1000L + System.currentTimeMillis()
        }
        return SettingsData(expiresAt, session, flags, uploadRate, backoffBase, backoffStep)
    }

    override fun provideSummary(preference: Preference): CharSequence? {
        val editTextPreference = preference as EditTextPreference
        // TextUtils.isEmpty(null) is true, so this returns the resource string for every
        // preference; a preference that is not an EditTextPreference makes the cast throw
        // ClassCastException.
        return if (TextUtils.isEmpty(null)) editTextPreference.context.getString(2131952313) else null
    }

    /**
     * Collapses repeated runs of frames (recursion), keeping at most ten copies of each repeated block.
     */
    override fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // Maps each frame to the index where it was last seen; a repeat at distance length marks a
        // candidate block of that length.
        val lastIndexes = HashMap<StackTraceElement, Int>()
        val trimmed = arrayOfNulls<StackTraceElement>(elements.size)
        var repeats = 1
        var count = 0
        var index = 0
        while (index < elements.size) {
            val element = elements[index]
            val previous = lastIndexes[element]
            var next = index
            var copied = false
            if (previous != null) {
                val length = index - previous
                // Candidates that would run past the end are treated as ordinary frames.
                if (index + length <= elements.size) {
                    var offset = 0
                    while (offset < length && elements[previous + offset] == elements[index + offset]) {
                        offset++
                    }
                    if (offset >= length) {
                        // repeats counts copies of the current block including the first, so at
                        // most ten copies are kept and further matches are dropped. For
                        // [A,B,A,B,A,B,C], both repeated AB blocks are copied, giving count 7.
                        if (repeats < 10) {
                            System.arraycopy(elements, index, trimmed, count, length)
                            count += length
                            repeats++
                        }
                        // Jumps to the block's last frame so the loop resumes right after it;
                        // frames inside the block do not update lastIndexes.
                        next = length - 1 + index
                        copied = true
                    }
                }
            }
            // Any non-repeating frame is kept and resets the repeat count for the next block.
            if (!copied) {
                trimmed[count] = elements[index]
                count++
                repeats = 1
                next = index
            }
            lastIndexes[element] = index
            index = next + 1
        }
        val result = arrayOfNulls<StackTraceElement>(count)
        System.arraycopy(trimmed, 0, result, 0, count)
        // When nothing was dropped the original array is returned instead of the copy.
        @Suppress("UNCHECKED_CAST")
        return if (count < elements.size) result as Array<StackTraceElement> else elements
    }

    /**
     * Always returns null for any name.
     */
    override fun get(name: String): Setting? {
        return null
    }

    override fun supply(): Any? {
        // Each branch calls get on one holder before reading a value through a() and casting it;
        // kinds 2, 13 and 17 narrow a Long to Int, and any kind outside 0 to 17 falls to the else
        // branch.
        when (kind) {
            0 -> {
                j3_2.c.get()
                return l3_2.a.a() as Boolean
            }
            1 -> {
                c3_2.c.get()
                return e3_2.e.a() as Long
            }
            2 -> {
                c3_2.c.get()
                return (e3_2.d.a() as Long).toInt()
            }
            3 -> {
                c3_2.c.get()
                return e3_2.J.a() as Long
            }
            4 -> {
                c3_2.c.get()
                return e3_2.I.a() as String?
            }
            5 -> {
                c3_2.c.get()
                return e3_2.g.a() as String?
            }
            6 -> {
                c3_2.c.get()
                return e3_2.c0.a() as String?
            }
            7 -> {
                c3_2.c.get()
                return e3_2.j.a() as String?
            }
            8 -> {
                c3_2.c.get()
                return e3_2.x.a() as Boolean
            }
            9 -> {
                c3_2.c.get()
                return e3_2.f.a() as String?
            }
            10 -> {
                k4.c.get()
                return m4_2.a.a() as Boolean
            }
            11 -> {
                D4_2.c.get()
                return F4_2.a.a() as Boolean
            }
            12 -> {
                B3_2.c.get()
                return D3_2.b.a() as Boolean
            }
            13 -> {
                c3_2.c.get()
                return (e3_2.P.a() as Long).toInt()
            }
            14 -> {
                C4_2.c.get()
                return E4_2.d.a() as Boolean
            }
            15 -> {
                C4_2.c.get()
                return E4_2.a.a() as Boolean
            }
            16 -> {
                f4_2.c.get()
                return h4_2.a.a() as Boolean
            }
            17 -> {
                c3_2.c.get()
                return (e3_2.X.a() as Long).toInt()
            }
            else -> {
                r4_2.c.get()
                return t4.h.a() as Boolean
            }
        }
    }

    /**
     * Both accessors throw ClassCastException unless item is an ItemState.
     */
    fun getValue(item: Any): Int {
        return (item as ItemState).value
    }

    fun isActive(item: Any): Boolean {
        return (item as ItemState).active
    }
}
