package app.bindings

import android.content.Context
import android.content.IntentFilter
import android.view.MenuItem
import androidx.appcompat.app.A_2
import F2.F1_2
import H4.d_2
import H4.e_2
import androidx.core.internal.view.SupportMenuItem
import V4.t_2
import kotlin.jvm.internal.Ref
import androidx.appcompat.view.menu.MenuItemWrapperICS
import progress.ProgressListener
import progress.ProgressSegment
import androidx.collection.SimpleArrayMap

/**
 * The roles that were merged into [ReceiverController] and that no class in the build uses: an
 * AppCompat activity's broadcast receiver, progress segments, a menu item wrapper cache and a DivKit
 * variable binding, with the abstract members of those roles. Moved here from ReceiverController so
 * that the API classes, which extend it, compile; this file stays out of the build (see the README).
 */
abstract class ReceiverRoles {
    var receiver: Any? = null
    var host: Any? = null

    constructor(activity: A_2) {
        host = activity
    }

    constructor(count: Int) {
        host = ArrayList<ProgressSegment>().apply {
            repeat(count) { add(ProgressSegment()) }
        }
    }

    abstract fun createIntentFilter(): IntentFilter

    abstract fun onResume()

    abstract fun getPriority(): Int

    abstract fun onPause()

    abstract fun onStop()

    abstract fun formatData(data: Any?): String

    abstract fun release()

    abstract fun onDetach()

    abstract fun bind(listener: ProgressListener)

    abstract fun onStart()

    fun register() {
        // Drops any earlier registration first, so repeated calls never leave two receivers
        // registered.
        unregisterReceiver()
        val filter = createIntentFilter()
        // With no actions there is nothing to listen for, so the receiver stays null after the
        // unregister above.
        if (filter.countActions() == 0) return
        if (receiver == null) {
            receiver = F1_2(2, this)
        }
        (host as A_2).l.registerReceiver(receiver as F1_2, filter)
    }

    fun unregisterReceiver() {
        // If the receiver was never registered or is already gone, unregistering throws
        // IllegalArgumentException, which is ignored. The slot is cleared either way.
        receiver?.let { current ->
            try {
                val activity = host as A_2
                activity.l.unregisterReceiver(current as F1_2)
            } catch (_: IllegalArgumentException) {
            }
            receiver = null
        }
    }

    fun wrapMenuItem(item: MenuItem): MenuItem {
        // Only SupportMenuItem items are wrapped; any other item is returned unchanged.
        if (item !is SupportMenuItem) return item
        if (host == null) {
            host = SimpleArrayMap()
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

    fun bindVariable(divView: t_2, variableName: String, callback: d_2): z4.c_2 {
        // Without divData nothing is bound and R1 is returned.
        val divData = divView.divData ?: return z4.c_2.R1
        val stateBox = Ref.ObjectRef<Any?>()
        val dataTag = divView.dataTag
        val rootBox = Ref.ObjectRef<Any?>()

        val startInfo = (host as D3.b_2).b(dataTag, divData, divView)
        val registry: E7.U_2 = startInfo.b

        callback.k(e_2(stateBox, rootBox, registry, variableName, this, 0))

        val template = (receiver as K1.h).b(divData, dataTag)
        val action = A4.b_2(stateBox, 7, callback)
        registry.F(variableName, template, true, action)

        return E4.a_2(registry, variableName, action, 1)
    }

}
