/*
 * Lets one class implement many unrelated callback interfaces: the constructor's kind picks the
 * role, and target holds the object that role works on. Each callback casts target to the type it
 * needs, so a handler is only usable through the callbacks that match the target it was built
 * with. The companion object holds two expression helpers that need no instance: argument casting
 * for function calls and ordered comparison. The menu methods f and i cooperate through the
 * popup's handler, where f posts a delayed action under the menu as token and i cancels it.
 */
package app.dispatch3

import android.content.res.Resources
import android.net.Uri
import android.os.Parcel
import android.os.SystemClock
import android.widget.ImageView
import androidx.appcompat.widget.G0_2
import androidx.profileinstaller.ProfileInstallReceiver
import api.ApiError
import app.comments.DelayedAction
import app.listeners.ContentClickListener
import app.reader.branches.ChapterAdapter
import app.reader.items.ChapterItemHolder
import app.ui.dispatch.CaseDispatcher
import appset.AppSetIdClient
import binding.BackgroundBinder
import caching.LimitedCache
import com.Kifork
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.tasks.Task
import concurrent.DeferredTask
import concurrent.TaskResults
import der.DerReaderSource
import der.ElementAdapter
import der.ValueAdapter
import drawables.LazyDrawableResource
import expression.Expression
import expression.ExpressionException
import expression.ValueType
import expression.parser.Comparison
import expression.parser.Greater
import expression.parser.GreaterOrEqual
import expression.parser.Less
import expression.parser.LessOrEqual
import fragments.FragmentListener
import functions.FunctionDef
import imaging.FileEncoder
import imaging.LoadOptions
import menu.MenuEntry
import menu.MenuInfo
import menu.MenuModel
import menu.MenuPopup
import navigation.CommentFormRequest
import org.json.JSONArray
import org.json.JSONObject
import pool.ByteArrayPool
import profile.InstallResultCallback
import remote.ServiceCall
import resource.ImageResource
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.preview.image.ImageViewerActivity
import tasks.CompletionSource
import tasks.TaskContinuation
import tasks.TaskImpl
import telemetry.TelemetryClient
import telemetry.TelemetryService
import transcoding.DrawableTranscoder
import validation.ValueTypeCheck
import values.Color
import values.DateTime
import values.Url
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.util.concurrent.ExecutorService

/**
 * Handler whose behaviour is selected by [kind]; [target] holds the object that behaviour works on.
 */
class MultiTypeHandler : ContentClickListener, G0_2, ServiceCall, FileEncoder, ValueAdapter,
    InstallResultCallback, DrawableTranscoder, FragmentListener, TaskContinuation, ValueTypeCheck {
    /**
     * Stores kind and target exactly as given, with no check that they match each other.
     */
    constructor(kind: Int, bridge: Any?) {
        this.kind = kind
        this.target = bridge
    }
    /**
     * Supplies a default target by kind: 19 gets an empty JSONArray, 20 gets Uri.EMPTY, and every
     * other kind gets a LimitedCache(500L).
     */
    constructor(kind: Int) : this(
        kind,
        when (kind) {
            19 -> JSONArray()
            20 -> Uri.EMPTY
            else -> LimitedCache(500L)
        },
    )
    /**
     * The flag is not used, and target is left null.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null)
    /**
     * Kind 9 with a ChapterAdapter target is the setup that getKey and getPosition cast to.
     */
    constructor(adapter: ChapterAdapter) : this(9, adapter)

    companion object {
        /**
         * Checks the type of each argument and widens [Long] values to [Double]
         * where the declared argument type is [ValueType.NUMBER].
         */
        fun castArguments(function: FunctionDef, args: ArrayList<Any?>): ArrayList<Any?> {
            // Returns a new list of the same size and leaves args unchanged.
            val declaredArgs = function.declaredArgs
            val result = ArrayList<Any?>(args.size)
            for ((index, arg) in args.withIndex()) {
                // Arguments past the last declared one take the type of the last one
                val type = declaredArgs[minOf(index, declaredArgs.lastIndex)].type
                var value: Any? = arg
                // Only these runtime classes are accepted. Null or any other class aborts the
                // whole call with ExpressionException.
                val valueType = when (arg) {
                    is Long -> ValueType.INTEGER
                    is Double -> ValueType.NUMBER
                    is Boolean -> ValueType.BOOLEAN
                    is String -> ValueType.STRING
                    is DateTime -> ValueType.DATETIME
                    is Color -> ValueType.COLOR
                    is Url -> ValueType.URL
                    is JSONObject -> ValueType.DICT
                    is JSONArray -> ValueType.ARRAY
                    null -> throw ExpressionException("Unable to find type for null", null)
                    else -> throw ExpressionException("Unable to find type for ${arg.javaClass.name}", null)
                }
                // Long to NUMBER is the only conversion made, so a Long 3 becomes 3.0. Any other
                // mismatch, such as a Double where INTEGER is declared, passes through unchanged.
                if (type != valueType && arg is Long) {
                    if (type == ValueType.NUMBER) {
                        value = arg.toDouble()
                    }
                }
                result.add(value)
            }
            return result
        }

        // The when has no else branch, so these four cases must cover every Comparison subtype.
        // Operands are compared through compareTo, so Less with 2 and 5 gives true.
        fun compare(operator: Comparison, left: Comparable<Any?>, right: Comparable<Any?>): Boolean {
            return when (operator) {
                is Less -> {
                    left < right
                }
                is LessOrEqual -> {
                    left <= right
                }
                is GreaterOrEqual -> {
                    left >= right
                }
                is Greater -> {
                    left > right
                }
            }
        }
    }

    override fun onChapterClick(media: Media, chapter: Chapter) {
    }

    override fun onTeamClick(team: Team) {
        // Works only when target is a MainActivity. The drawer opens after the comments screen has
        // been requested.
        val activity = target as MainActivity
        val drawerDelegate = activity.drawerDelegate
        // A team with id 42 gives the screen id "team_42".
        val screenId = "team_" + team.id
        drawerDelegate.navigateToComments3Fragment(CommentFormRequest(screenId, CaseDispatcher(team, 18, null), false))
        activity.openDrawer()
    }

    override fun onResult(code: Int, data: Serializable?) {
        // Codes 6, 7 and 8 treat data as a Throwable. Every code is then forwarded to the
        // ProfileInstallReceiver held in target.
        if (code != 6 && code != 7 && code != 8) {
            Kifork.log()
        } else {
            val error = data as Throwable?
            Kifork.log()
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    override fun run(client: Any?, completion: Any?) {
        val (telemetryClient, taskCompletionSource) = client as TelemetryClient to completion as CompletionSource<Any?>
        val service = telemetryClient.getRemoteService() as TelemetryService
        val parcel = Parcel.obtain()
        // The parcel holds the interface token, then 1 with the data written after it, or 0 when
        // target is null.
        parcel.writeInterfaceToken(service.descriptor)
        val telemetryData = target as TelemetryData?
        if (telemetryData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            telemetryData.writeToParcel(parcel, 0)
        }
        try {
            // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is passed and the call does not
            // wait. The finally recycles the parcel even if transact throws. In that case
            // setResult is never reached, and the completion stays unset.
            service.remote.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        taskCompletionSource.setResult(null)
    }

    override fun onAction() {
    }

    override fun onMediaClick(media: Media) {
    }

    override fun getDefaultValue(): Any {
        // Kind 19 returns the JSONArray target, and every other kind casts target to Uri.
        when (this.kind) {
            19 -> {
                return target as JSONArray
            }
            else -> {
                return target as Uri
            }
        }
    }

    override fun onUserClick(user: LibUser) {
    }

    /**
     * Fixed at construction, and read only by getDefaultValue, isValidValue and toString.
     */
    val kind: Int

    override fun encode(writer: BackgroundBinder, value: Any) {
        // value must be a List. Each element is written in order through the target
        // ElementAdapter, mirroring decode.
        for (any in value as List<*>) {
            (target as ElementAdapter).writeValue(writer, any)
        }
    }

    override fun transcode(resource: ImageResource?, options: LoadOptions): ImageResource? {
        // A null resource passes through as null. Otherwise it is wrapped with the target's
        // Resources.
        if (resource == null) {
            return null
        }
        val resources = target as Resources
        return LazyDrawableResource(resources, resource)
    }

    override fun i(menu: MenuModel, item: MenuEntry?) {
        (target as MenuPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun isValidValue(value: Any): Boolean {
        // Kind 19 accepts only JSONArray values, and every other kind accepts only Uri values.
        when (this.kind) {
            19 -> {
                return (value is JSONArray)
            }
            else -> {
                return (value is Uri)
            }
        }
    }

    /**
     * Mutable, and every role-specific method casts it on each call.
     */
    var target: Any?

    override fun f(menu: MenuModel, item: MenuEntry) {
        // All pending callbacks are cleared first. The menu is then found in showingMenus, and if
        // it is absent nothing is posted. Otherwise a DelayedAction carrying the following entry
        // is posted 200 ms later, with the menu as token so i can cancel it. For example, with
        // three showing menus and the match at index 2, nextChild is null.
        val popup = target as MenuPopup
        val handler = popup.handler
        handler.removeCallbacksAndMessages(null)
        var index = -1
        val children = popup.showingMenus
        var i = 0
        while (true) {
            if (i < children.size) {
                if (menu === (children.get(i) as MenuInfo).menu) {
                    index = i
                    break
                }
            } else {
                break
            }
            i = i + 1
        }
        if (index == -1) {
            return
        }
        val nextChild: MenuInfo? =
            if (index + 1 < children.size) children.get(index + 1) as MenuInfo
            else null
        popup.handler.postAtTime(
            DelayedAction(this, nextChild, item, menu, 6),
            menu,
            SystemClock.uptimeMillis() + 200,
        )
    }

    override fun decode(reader: DerReaderSource): Any {
        val list = arrayListOf<Any?>()
        // Reads elements until peek returns null, so an empty source yields an empty list.
        while (reader.peek() != null) {
            list.add((target as ElementAdapter).readValue(reader))
        }
        return list
    }

    override fun onDiagnostic() {
        Kifork.log()
    }

    override fun continueTask(task: Task<*>): Any? {
        // Non-ApiError failures, and any case where task.f() is true or the task was canceled,
        // return the original task.
        val client = target as AppSetIdClient
        var result: Task<*> = task
        if (!task.f() && !(task as TaskImpl<*>).canceled) {
            val exception = task.c()
            if (exception is ApiError) {
                val statusCode = exception.status.statusCode
                // Status codes 43001, 43002, 43003 and 17 retry on the fallback client. Code 43000
                // and code 15 each become a failed task with their own message. Any other code
                // returns the original task.
                if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != 17) {
                    val failure: Exception
                    if (statusCode == 43000) {
                        failure = Exception("Failed to get app set ID due to an internal error. Please try again later.")
                    } else {
                        if (statusCode != 15) {
                            return task
                        }
                        failure = Exception("The operation to get app set ID timed out. Please try again later.")
                    }
                    result = TaskResults.failedTask(failure)
                } else {
                    // Retry on the fallback client's executor
                    val fallback = client.fallback
                    val completion = CompletionSource<Any?>()
                    val retry = DeferredTask(16, fallback, completion, false)
                    (fallback.executor as ExecutorService).execute(retry)
                    // The returned task finishes only when the retry sets the completion.
                    result = completion.task
                }
            }
        }
        return result
    }

    override fun writeToFile(data: Any?, file: File?, options: LoadOptions): Boolean {
        // Copies in 64 KiB chunks through a pooled buffer. The result is true only if every chunk
        // was written and close succeeded. The input stream is not closed here.
        val input = data as InputStream
        val pool = target as ByteArrayPool
        val buffer = pool.get(65536, ByteArray::class.java) as ByteArray
        var stream: OutputStream? = null
        var success = false
        try {
            stream = FileOutputStream(file)
            while (true) {
                val read = input.read(buffer)
                if (read == -1) break
                stream.write(buffer, 0, read)
            }
            stream.close()
            success = true
        } catch (e: IOException) {
            // IOException is logged, not thrown, and success stays false.
            if (Kifork.log()) {
                Kifork.log()
            }
        } finally {
            // Closing again after a successful close has no effect. Failures at this point are
            // ignored.
            if (stream != null) {
                try {
                    stream.close()
                } catch (e: IOException) {
                }
            }
            // The buffer goes back to the pool on every path, including failure.
            pool.put(buffer)
        }
        return success
    }

    override fun toString(): String {
        // Kinds 14 and 15 append the target as the fragment, and other kinds use the default form.
        when (this.kind) {
            14 -> {
                return super.toString() + "{fragment=" + target + "}"
            }
            15 -> {
                return super.toString() + "{fragment=" + target + "}"
            }
            else -> {
                return super.toString()
            }
        }
    }

    fun evaluate(expr: Expression): Any? {
        try {
            // The handler itself is the evaluation context. An ExpressionException is rethrown as
            // is, and any other exception is wrapped with its message, or an empty message when it
            // has none.
            return expr.eval(this)
        } catch (e: ExpressionException) {
            throw e
        } catch (e: Exception) {
            throw ExpressionException(e.message ?: "", e)
        }
    }

    fun getKey(position: Int): Long? {
        // Null when the position is out of range or the item there is not a ChapterItemHolder.
        val items = (target as ChapterAdapter).differ.items
        return (items.getOrNull(position) as? ChapterItemHolder)?.id
    }

    fun getPosition(key: Any?): Int {
        // key must be a Number, so Int 5 matches id 5L. Returns the first matching index, or -1
        // when there is no list or no match.
        val targetId = (key as Number).toLong()
        val items = (target as ChapterAdapter).differ.items ?: return -1
        return items.indexOfFirst { item ->
            item is ChapterItemHolder && item.id == targetId
        }
    }

    fun onScaleChanged(itemContainer: ImageView, scale: Float) {
        val activity = target as ImageViewerActivity
        // Alpha falls as scale rises: a scale of 0.25 gives an alpha of 0.75.
        activity.setBackgroundAlpha(1f - scale)
    }
}
