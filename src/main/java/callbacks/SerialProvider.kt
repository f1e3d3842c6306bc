package callbacks

import androidx.core.view.isVisible
import app.ui.binding.ProfileEditBinding

/**
 * Value callbacks picked by [kind], each acting on [target]. Kind 29: while the main screen's sync
 * runs (value true), the beta-versions sheet shows its progress and holds its switch.
 */
class SerialProvider(private val kind: Int, private val target: Any) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            29 -> {
                val loading = value as Boolean
                val binding = target as ProfileEditBinding
                binding.progressIndicator.isVisible = loading
                binding.betaSwitch.isEnabled = !loading
            }
            else -> throw IllegalStateException("kind $kind")
        }
        return Unit
    }
}
