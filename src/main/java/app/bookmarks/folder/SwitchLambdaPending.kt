/*
 * Dispatches on kind. Each branch casts t1, t2 and target to the types that kind expects, so a
 * mismatched pair fails with a ClassCastException before any work is done. Kinds 1 and 5 return a
 * value, an Int or a Boolean; the other kinds act on target and return Unit.
 */
package app.bookmarks.folder

import coroutines.Job
import coroutines.JobKey
import utils.ColorUtils
import flows.CheckedFlowCollector
import scopes.ScopedJob
import context.ContextElement
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import lists.CollectionUtils
import diagnostics.ErrorCallback
import diagnostics.ErrorFormatters
import diagnostics.ErrorState
import report.ErrorCollector
import schema.ValueType
import schema.ValueTypeSwitch
import images.ImageRequest
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.ui.widgets.color.ColorPickerView
import fileops.OnErrorAction
import fileops.TerminateException
import java.io.File
import java.io.IOException
import java.util.regex.PatternSyntaxException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

// Moved out of SwitchLambda.kt: kinds 1, 3-5, 9 and the else branch (10), whose types are not in
// the build and which no compiled code constructs.
// Each goes back into SwitchLambda.invoke when its type comes in; this file stays out of the build.
internal fun SwitchLambda.invokePending(t1: Any?, t2: Any?): Any? {
        when (kind) {
            1 -> {
                val intValue = (t1 as Number).toInt()
                val element = t2 as ContextElement
                val key = element.key
                val collectElement = (target as CheckedFlowCollector).collectContext.get(key)
                // For the job key, the emitting element's job is walked up through its ScopedJob
                // parents. The walk stops at the collector's job or at the first job that is not a
                // ScopedJob, and stopping anywhere else means another coroutine emitted. For
                // example, a ScopedJob whose parent is the collector's job stops at that parent,
                // so nothing is thrown and intValue + 1 is returned.
                if (key === JobKey.INSTANCE) {
                    val collectJob = collectElement as Job?
                    var actualChild: Job? = null
                    var job: Job? = element as Job
                    while (job != null) {
                        if (job === collectJob || job !is ScopedJob) {
                            actualChild = job
                            break
                        }
                        job = job.parent
                    }
                    if (actualChild !== collectJob) {
                        throw IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + actualChild + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString())
                    }
                    // Reaching here means actualChild equals collectJob. The count goes up by one
                    // only when the collector has a job; when both are null, intValue comes back
                    // unchanged.
                    return if (collectJob != null) intValue + 1 else intValue
                } else if (element !== collectElement) {
                    // A non-job element that differs from the collector's element yields
                    // Integer.MIN_VALUE instead of a count.
                    return Integer.MIN_VALUE
                } else {
                    return intValue + 1
                }
            }
            // Only a PatternSyntaxException is reported, rewrapped as an IllegalArgumentException
            // that names the pattern; any other exception runs the fallback other instead.
            3 -> {
                val e = t1 as Exception
                val other = t2 as () -> Any?
                if (e is PatternSyntaxException) {
                    (target as ErrorCallback).onError(IllegalArgumentException("Invalid regex pattern '" + e.pattern + "'."))
                } else {
                    other.invoke()
                }
            }
            4 -> {
                val errors = t1 as List<*>
                val warnings = t2 as List<*>
                val collector = target as ErrorCollector
                val errorList = collector.errors as ArrayList<Any?>
                // Both lists are cleared before they are refilled, so each ends up holding only
                // the given items rather than appending them to earlier ones.
                errorList.clear()
                errorList.addAll(CollectionUtils.snapshot(errors) as Collection<Any?>)
                val warningList = collector.warnings as ArrayList<Any?>
                warningList.clear()
                warningList.addAll(CollectionUtils.snapshot(warnings) as Collection<Any?>)
                val state = collector.state as ErrorState
                // errors is read again after the refill, so the count and the text come from the
                // new items. Each text shows at most 25 entries of its list, one per line.
                val lastErrors = collector.errors as ArrayList<Any?>
                val errorCount = lastErrors.size
                val errorsText = "Last 25 errors:\n" + CollectionUtils.joinToString(CollectionUtils.limit(lastErrors, 25), "\n", null, null, ErrorFormatters.errorLine, 30)
                collector.updateState(ErrorState.withCounts(state, false, errorCount, warningList.size, errorsText, "Last 25 warnings:\n" + CollectionUtils.joinToString(CollectionUtils.limit(warningList, 25), "\n", null, null, ErrorFormatters.warningLine, 30), 1))
            }
            5 -> {
                val type = t1 as ValueType
                val declaredType = t2 as ValueType
                var matches = false
                // The types match when they are the same object, or when type is INTEGER and
                // ValueTypeSwitch.map gives 1 at declaredType's ordinal. Any other differing pair
                // does not match.
                if (type !== declaredType) {
                    if (type === ValueType.INTEGER) {
                        if (ValueTypeSwitch.map[declaredType.ordinal] == 1) {
                            matches = true
                        }
                    }
                } else {
                    matches = true
                }
                return matches
            }
            9 -> {
                // The view and event are only cast. The touch just cancels the request held in the
                // ref and does nothing while the ref holds null.
                t1 as View
                t2 as MotionEvent
                (target as Ref.ObjectRef<ImageRequest?>).element?.cancel()
            }
            else -> {
                val file = t1 as File
                val iOException = t2 as IOException
                // Only TERMINATE from the callback stops the operation, with a TerminateException
                // for the file; any other action returns Unit.
                if ((target as (File, IOException) -> OnErrorAction).invoke(file, iOException) == OnErrorAction.TERMINATE) {
                    throw TerminateException(file, null, null)
                }
            }
        }
        // Kinds 3, 4 and 9 and the else branch reach here and return Unit.
        return Unit
}
