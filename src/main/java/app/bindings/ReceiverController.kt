package app.bindings

import android.content.Context
import android.view.MenuItem
import api.ApiClient
import app.filter.ToastCreator
import app.network2.ApiHelper
import app.json.ApiException
import androidx.core.internal.view.SupportMenuItem
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.appcompat.view.menu.MenuItemWrapperICS
import org.json.JSONObject
import androidx.collection.SimpleArrayMap

/**
 * The meaning of the untyped receiver and host slots depends on which constructor ran, and each
 * method casts them to the type it expects.
 */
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

    constructor(first: Int, second: Int)

    /** Formats a value for display; subclasses that show values override it. */
    open fun formatData(data: Any?): String = data.toString()

    fun clear() {
        (host as Deferred<*>?)?.cancel(null)
        (receiver as MutableStateFlow<Any?>).value = null
    }

    fun wrapMenuItem(item: MenuItem): MenuItem {
        // Only SupportMenuItem items are wrapped; any other item is returned unchanged.
        if (item !is SupportMenuItem) return item
        if (host == null) {
            host = SimpleArrayMap<SupportMenuItem, MenuItem?>()
        }
        @Suppress("UNCHECKED_CAST")
        val machines = host as SimpleArrayMap<SupportMenuItem, MenuItem?>
        // Wrappers are cached per item, so the same item always yields the same wrapper.
        val existing = machines.getOrDefault(item, null)
        if (existing != null) {
            return existing
        }
        val menuItem = MenuItemWrapperICS(receiver as Context, item)
        machines.put(item, menuItem)
        return menuItem
    }

    companion object {
        /**
         * Example: value 30, start 10, total 40 gives 0.5. A total of 0 yields an infinite ratio,
         * or NaN when value equals start.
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
            job.join()
            return (segment.receiver as MutableStateFlow<*>).value
        }

        /**
         * Only the first key is checked. An empty object or a non-array value returns normally,
         * and an empty array makes getString throw JSONException.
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
