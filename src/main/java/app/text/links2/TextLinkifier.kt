/*
 * Finds web URLs in a TextView's text and wraps each one in a LibLinkSpan with a 16dip size span.
 * It can first strip the old URL and size spans. findMatches scans the text with the autolink
 * pattern and returns a list of UrlMatch offsets. linkify turns these offsets into spans, writes
 * the text back, and installs LinkTouchHandler when links exist and no movement method is set.
 */
package app.text.links2

import androidx.core.util.PatternsCompat
import app.text.links.LinkTouchHandler
import app.text.spans.ToggleClickableSpan
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.URLSpan
import android.widget.TextView
import java.util.regex.Pattern
import ru.zenvavo.utils.ui.spans.LibLinkSpan

object TextLinkifier {

    @JvmStatic
    fun linkify(context: Context, textView: TextView, removeOldSpans: Boolean) {
        // Plain text is copied into a SpannableString so spans can be set on it, which is why the
        // result is set back on the view afterwards.
        val spannable = textView.text.let { if (it is Spannable) it else SpannableString.valueOf(it) }
        val matches = findMatches(spannable, PatternsCompat.AUTOLINK_WEB_URL)
        if (matches == null) return
        // Removes URLSpan and AbsoluteSizeSpan across the whole text, not only inside URL ranges,
        // and does so even when no URL is found.
        if (removeOldSpans) {
            for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
                spannable.removeSpan(span)
            }
            for (span in spannable.getSpans(0, spannable.length, AbsoluteSizeSpan::class.java)) {
                spannable.removeSpan(span)
            }
        }
        // link->span
        for (it in matches) {
            val url: String = it.url
            val start: Int = it.start
            val end: Int = it.end
            // Any ToggleClickableSpan already covering the URL range is passed to the new link
            // span, and the first one wins if there are several.
            val existing = spannable.getSpans(start, end, ToggleClickableSpan::class.java).firstOrNull()
            spannable.setSpan(LibLinkSpan(context, url, existing), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The size is 16 in dip units. SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the
            // start join the span, while text inserted at the end does not.
            spannable.setSpan(AbsoluteSizeSpan(16, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        textView.run {
            setText(spannable)
            if (matches.isNotEmpty()) {
                // An existing movement method is kept, and with no links none is installed.
                if (movementMethod == null) {
                    movementMethod = LinkTouchHandler
                }
            }
        }
    }

    private fun findMatches(spannable: Spannable, pattern: Pattern): ArrayList<UrlMatch>? {
        val matchList = ArrayList<UrlMatch>()
        // Empty text gives an empty list rather than null, so linkify still removes spans and
        // resets the text.
        if (spannable.isEmpty()) return matchList
        val matcher = pattern.matcher(spannable) ?: return null
        while (matcher.find()) {
            val value: String = matcher.group()
            val start = matcher.start()
            val end = matcher.end()
            matchList.add(UrlMatch(value, start, end))
        }
        return matchList
    }
}
