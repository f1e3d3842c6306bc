package app.profile

import androidx.core.view.isVisible
import app.core2.VersionData

/**
 * Shared callback whose behaviour is selected by [id]; [receiver] is the object it acts on.
 */
@Suppress("UNCHECKED_CAST")
class ViewUpdateLambda(
    @JvmField val id: Int,
    @JvmField val receiver: Any,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (id) {
            2 -> {
                val update = p1 as VersionData?
                val fragment = receiver as SettingsFragment
                // Visibility follows whether an update exists, and the text is set only when it
                // does.
                fragment.binding.viewUpdate.isVisible = update != null
                if (update != null) {
                    val binding = fragment.binding
                    binding.viewUpdate.text = fragment.getString(2131952438, update.versionName)
                }
            }
            // kinds 0, 1, 3-21 and the else (dispose): in ViewUpdateLambdaPending.kt until their receivers compile
            else -> throw IllegalStateException("kind $id")
        }
        return Unit
    }
    // removeShow (source filter tabs): in ViewUpdateLambdaPending.kt until CheckableOverlayView compiles
}
