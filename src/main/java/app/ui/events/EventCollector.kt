/*
 * Handles each value that a flow emits for ContentSettingsFragment. Its mode is fixed by the
 * collector that creates it: ToastCollector passes 0, FilterCollector 1 and ListCollector 2.
 */
package app.ui.events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import recycler.RecyclerFragment
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import app.media.util.MediaUtils
import app.util2.CommonUtils

// Mode 0 shows a toast, mode 1 reports a filter update, any other mode submits a list.
class EventCollector(
    scope: CoroutineScope,
    private val owner: ContentSettingsFragment,
    private val mode: Int,
) : FlowCollector<Any?> {
    /**
     * A value of the wrong type fails its cast with a ClassCastException, while mode 1 never reads
     * the value at all.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> MediaUtils.showToast(owner, value as Toast, 0.0f, 6)
            1 -> {
                MediaUtils.showToast(
                    owner,
                    ToastCreator.makeWarning("Фильтр обновлён.\nИзменения вступят в силу в течение 10-20 минут."),
                    0.0f,
                    6,
                )
                // When no main activity is found, the refresh step is skipped, but the warning
                // toast has already been shown.
                val mainActivity = CommonUtils.getMainActivity(owner)
                if (mainActivity != null) {
                    // Refresh every recycler screen nested in the activity's fragments.
                    for (fragment in mainActivity.supportFragmentManager.fragments) {
                        for (child in fragment.childFragmentManager.fragments) {
                            if (child is RecyclerFragment) {
                                child.refresh()
                            }
                        }
                    }
                }
            }
            else -> owner.adapter.c(value as List<Any>)
        }
    }
}
