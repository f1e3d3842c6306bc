package callbacks

import androidx.core.view.isVisible
import app.richtext.RichTextFormatter
import app.ui.binding.ProfileEditBinding
import app.ui.binding.SectionItemBinding
import delegates.DelegateViewHolder
import reviews.adapter.ReviewBody

/**
 * Value callbacks picked by [kind], each acting on [target]. Kind 29: while the main screen's sync
 * runs (value true), the beta-versions sheet shows its progress and holds its switch. Kind 21: the
 * review's screen sets up its text row (value, the holder of a ReviewBody on SectionItemBinding): each
 * bind shows the review's title and its text, parsed and laid out by the screen's formatter (target).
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
            21 -> {
                val holder = value as DelegateViewHolder
                val formatter = target as RichTextFormatter
                holder.bind {
                    val body = holder.item as ReviewBody
                    val binding = holder.binding as SectionItemBinding
                    binding.tvStatuses.text = body.title
                    formatter.parseJson(body.content, null, 1f)?.let { binding.matchedAppearance.setFormats(ArrayList(it), formatter) }
                }
            }
            else -> throw IllegalStateException("kind $kind")
        }
        return Unit
    }
}
