package listeners

import android.text.TextUtils
import android.view.ViewTreeObserver
import app.ui.binding.CoverBinding

/**
 * Set on a cover card's title before it draws (BindingAction kind 20): once laid out, the title keeps
 * at most [maxLines] lines, ended by an ellipsis, and the listener takes itself off, as each bind
 * adds a new one.
 */
class CoverPreDrawListener(private val maxLines: Int, private val binding: CoverBinding) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val title = binding.textViewTitle
        title.viewTreeObserver.removeOnPreDrawListener(this)
        if (title.lineCount <= maxLines) return true
        title.maxLines = maxLines
        title.ellipsize = TextUtils.TruncateAt.END
        // The draw is skipped so that the shortened title is laid out first.
        return false
    }
}
