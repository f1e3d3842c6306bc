package app.download.ui

import app.ui.binding.TextViewBinding
import delegates.DelegateViewHolder

/** Binds a row of the download list to its holder's view; [kind] 0 is a section header (a SlugKey). */
internal class DownloadBindBlock(val holder: DelegateViewHolder, val kind: Int) : (List<Any?>) -> Unit {

    override fun invoke(payloads: List<Any?>) {
        when (kind) {
            0 -> (holder.binding as TextViewBinding).rootText.text = (holder.item as SlugKey).slug
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
