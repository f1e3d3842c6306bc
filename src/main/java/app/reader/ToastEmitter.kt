/*
 * Receives values from the flows that MediaFragment collects. Kind 0 treats each value as a Toast
 * and shows it, and any other kind treats the value as the adapter's item list. A value that is
 * not a Toast or a List throws ClassCastException.
 */
package app.reader

import android.support.v4.media.session.a_2
import android.view.View
import app.media.util.MediaUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import ru.zenvavo.client.model.Toast

class ToastEmitter(
    scope: CoroutineScope,
    val owner: MediaFragment,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val it = value as Toast
                val fragment = owner
                val toolbarBinding = fragment.binding.layoutBottom
                // Lift the toast above the bottom layout while it is shown
                MediaUtils.showToast(fragment, it, a_2.s(if (toolbarBinding.visibility == View.VISIBLE) 58.0f else 8.0f), 2)
            }
            else -> {
                // The cast checks only that value is a List; element types are not checked here.
                @Suppress("UNCHECKED_CAST")
                val it = value as List<app.model2.ListItem>
                owner.updateControls()
                owner.adapter.items = it
            }
        }
    }
}
