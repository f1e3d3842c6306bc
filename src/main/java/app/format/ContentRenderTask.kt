package app.format

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.ixlaria.IxlaRiaFragment
import app.ui.binding.IxlaRiaBinding
import app.ui.feed.VoteItem
import org.json.JSONObject
import ru.zenvavo.client.formatting.json.model.AttachmentData

/**
 * Renders an article's rich-text [content] into its screen once posted to the view. Kind 3: a FAQ
 * article in IxlaRiaFragment, whose formatter parses the content with the item's attachments; the
 * hidden content is shown once rendered.
 */
class ContentRenderTask(
    private val owner: Fragment,
    private val content: JSONObject,
    private val item: VoteItem,
    private val binding: ViewBinding,
    private val kind: Int,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            3 -> {
                val fragment = owner as IxlaRiaFragment
                val articleBinding = binding as IxlaRiaBinding
                // The view may be gone by the time the post runs; then there is nothing to render into.
                val formatter = fragment.formatter ?: return
                val nodes = formatter.parseJson(content, item.tags as List<AttachmentData>?, 1f)
                if (nodes != null) articleBinding.formattingView.setFormats(ArrayList(nodes), formatter)
                articleBinding.linearLayout.visibility = View.VISIBLE
            }
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
