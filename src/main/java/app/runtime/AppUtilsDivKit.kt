// Moved out of AppUtils.kt: DivKit and other merged library code that no compiled code calls; its short-named classes aren't here, so this file stays out of the build.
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
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.core.view.allViews
import androidx.datastore.dataStoreFile
import app.storage.DataStores
import app.storage.StoreSerializer
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ExecutionException
import org.json.JSONObject


/**
 * Reads the "type" string from the json, then looks for a registered template of that name in
 * env.b(). If one is found, the type becomes the kind fixed by the template's class, so a custom
 * template name resolves to one of the sixteen built-in kinds. Its c() value is then handed to
 * that kind's constructor together with the json. Any other type string ends in the exception
 * built from the json, "type" and that value.
 */
fun parseTemplate(env: M5.c_2, topLevel: Boolean, json: JSONObject): d7_2 {
    val logger = Y3.d_2.i(env, "env", json, "json")
    var type = y5.d_2.b(json, y5.c_2.a, logger, env) as String
    val template = env.b().get(type) as? d7_2
    if (template != null) {
        // A template whose class matches none of the sixteen branches throws
        // NoWhenBranchMatchedException instead of keeping its own name as the type.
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

/**
 * Runs only when the database exists at the default location. Each file is moved by renaming it,
 * so a failed rename is logged and never thrown. A file already at the destination is reported and
 * then replaced by the rename.
 */
fun migrateWorkDatabase(context: Context) {
    val databasePath = context.getDatabasePath("androidx.work.workdb")
    if (databasePath.exists()) {
        androidx.work.Logger.get().debug(Q0.p_2.a, "Migrating WorkDatabase to the no-backup directory")
        val defaultPath = context.getDatabasePath("androidx.work.workdb")
        val noBackupPath = File(Q0.a_2.a.a(context), "androidx.work.workdb")
        // For every suffix s in Q0.p_2.b, the default path plus s pairs with the no-backup path
        // plus s. The main database file is appended last as its own pair.
        val paths = Q0.p_2.b.associate { suffix ->
            File(defaultPath.path + suffix) to File(noBackupPath.path + suffix)
        } + (defaultPath to noBackupPath)
        for ((source, destination) in paths) {
            if (source.exists()) {
                if (destination.exists()) {
                    androidx.work.Logger.get().warning(Q0.p_2.a, "Over-writing contents of $destination")
                }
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

/**
 * Keeps one store per id in DataStores.stores. The first call for an id builds the store on a file
 * named from the id; every later call returns that same instance. The scope runs on the IO
 * dispatcher with a SupervisorJob, so one failed child job does not cancel the store's other work.
 */
fun getDataStore(context: Context, id: String): Z.i_2<*> {
    val stores = DataStores.stores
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

/**
 * The time zone is set before the millis, so the calendar computes its fields for that instant in
 * the given zone.
 */
fun toCalendar(dateTime: r5.b_2): Calendar = Calendar.getInstance().apply {
    timeZone = dateTime.c
    timeInMillis = dateTime.b
}

/**
 * Returns one shared expression per value from N5.e_2.a. A String becomes N5.d_2 and any other
 * value becomes N5.b_2. When two calls create an expression for the same value, the instance that
 * putIfAbsent finds already stored is the one returned.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> toExpression(value: T): N5.e_2<T> {
    val cache = N5.e_2.a
    val cached = cache[value]
    if (cached != null) return cached as N5.e_2<T>
    val created = if (value is String) N5.d_2(value) else N5.b_2(value)
    return (cache.putIfAbsent(value, created) ?: created) as N5.e_2<T>
}

/**
 * Subtracts the zone's raw offset, which leaves out daylight saving. For example, b = 3 600 000 in
 * a +1 h zone gives epoch 0.
 */
fun toDate(dateTime: r5.b_2): Date = Date(dateTime.b - dateTime.c.rawOffset)

fun cancelViewJobs(view: View) {
    for (child in view.allViews) {
        // A view without a holder under this tag gets a new empty one, so after the walk the view
        // and each descendant carry a holder.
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

/**
 * The unit comes from size.b. The two converting units pass the value and the display metrics to
 * the glide helpers. The third unit uses the number as it is. Without a unit, the number is used
 * as it is, or 0 when the size or its value is null.
 */
fun resolveSize(size: y6_2?, resolver: N5.h, displayMetrics: DisplayMetrics): Int {
    val unit = if (size != null) size.b?.a(resolver) as e6_2? else null
    val value: Long = when (unit) {
        e6_2.c -> return com.bumptech.glide.g_2.M(size!!.c.a(resolver) as Long?, displayMetrics)
        e6_2.d -> return com.bumptech.glide.g_2.J0(size!!.c.a(resolver) as Long?, displayMetrics)
        e6_2.e -> (size!!.c.a(resolver) as Number).toLong()
        else -> (size?.c?.a(resolver) as Number?)?.toLong() ?: return 0
    }
    // Clamp the long value into the Int range
    val high = value shr 31
    return if (high == 0L || high == -1L) {
        value.toInt()
    } else if (value > 0L) {
        Int.MAX_VALUE
    } else {
        Int.MIN_VALUE
    }
}

fun wrapConstant(value: Any?) = l5.e_2(value, null)

/**
 * The future must already be done, or check throws IllegalStateException. Interrupts during get
 * are absorbed and the loop retries. The thread's interrupt flag is restored afterward, both on
 * success and before any other throwable is rethrown.
 */
@Throws(ExecutionException::class)
fun getUninterruptibly(future: r3.b_2) {
    var interrupted = false
    check(future.isDone) { String.format("Future was expected to be done: %s", future) }
    while (true) {
        try {
            future.get()
            break
        } catch (_: InterruptedException) {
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

/**
 * The lambda passed with the initial value calls requestLayout on this view each time it runs.
 */
fun View.viewProperty(initialValue: Any?) = l5.q_2(initialValue) { requestLayout() }
