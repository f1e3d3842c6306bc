/*
 * Abstract base with two untyped slots, receiver and host, that each constructor fills
 * differently, plus static helpers. clear and awaitValue cast receiver to MutableStateFlow and
 * host to Deferred, so they work only on instances whose receiver holds a state flow.
 */
package app.bindings

import android.content.Context
import api.ApiClient
import app.filter.ToastCreator
import app.network2.ApiHelper
import app.json.ApiException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

abstract class ReceiverController {
    var receiver: Any? = null
    var host: Any? = null

    constructor() {
        receiver = MutableStateFlow(null)
    }

    constructor(context: Context) {
        receiver = context
    }

    constructor(remoteSource: ApiClient, webClient: ApiHelper) {
        receiver = remoteSource
        host = webClient
    }

    /**
     * Leaves receiver and host null; both arguments are ignored.
     */
    constructor(first: Int, second: Int)

    fun clear() {
        (host as Deferred<*>?)?.cancel(null)
        (receiver as MutableStateFlow<Any?>).value = null
    }

    companion object {
        /**
         * Offset of value from start as a fraction of total, for example value 30, start 10 and
         * total 40 give 0.5; a total of 0 yields infinity, or NaN when value equals start.
         */
        fun progressRatio(
            value: Int,
            start: Int,
            total: Int
        ): Float = (value - start).toFloat() / total

        // Waits for a running job before reading the current value.
        suspend fun awaitValue(segment: ReceiverController): Any? {
            val job = segment.host as Deferred<*>?
            if (job == null || !job.isActive) {
                return (segment.receiver as MutableStateFlow<*>).value
            }
            // join suspends until the job finishes, so the read below happens only after the job
            // has completed.
            job.join()
            return (segment.receiver as MutableStateFlow<*>).value
        }

        /**
         * Only the first key is examined: an empty object, or a first key whose value is not an
         * array, returns normally; otherwise the array's first string is wrapped into the thrown
         * ApiException, and an empty array makes getString throw JSONException instead.
         */
        fun throwFromJson(obj: JSONObject) {
            val keys = obj.keys()
            if (!keys.hasNext()) return
            val key = keys.next()
            val arr = obj.optJSONArray(key) ?: return
            throw ApiException(ToastCreator.makeNotice(arr.getString(0)))
        }
    }
}
