/*
 * Handles two tag kinds chosen by the constructor's kind. Kind 0 loads an image's src with Glide,
 * and ImageTarget later calls insertImage to place it at the element's start offset. Any other
 * kind turns an element with an href into a LibLinkSpan at 16dp text size. insertImage works on a
 * copy of the view's text and writes the result back into the renderer's view.
 */
package app.html

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ImageSpan
import app.html.spans.TagHandler
import com.bumptech.glide.Glide
import org.htmlcleaner.TagNode as HtmlElement
import ru.zenvavo.utils.ui.spans.LibLinkSpan

class LinkImageTagHandler(val context: Context, private val kind: Int) : TagHandler() {

    override fun applyStyle(node: HtmlElement, spannableStringBuilder: SpannableStringBuilder, i1: Int, i2: Int) {
        when (kind) {
            0 -> {
                val mRenderer = renderer

                if (mRenderer != null) {
                    val rendererView = mRenderer.view

                    if (rendererView != null) {
                        // Nothing is loaded unless both the renderer and its view exist.
                        Glide.with(rendererView)
                            .asBitmap()
                            .load(node.getAttributeByName("src"))
                            .dontAnimate()
                            .into(ImageTarget(this, mRenderer, i1))
                    }
                }
            }
            else -> {
                val href = node.getAttributeByName("href")

                if (href != null) {
                    val link = LibLinkSpan(context, href, null)
                    spannableStringBuilder.setSpan(link, i1, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The second boolean argument makes the size 16 in dip rather than pixels.
                    spannableStringBuilder.setSpan(AbsoluteSizeSpan(16, true), i1, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun insertImage(
            owner: LinkImageTagHandler,
            source: SpannableStringBuilder,
            start: Int,
            drawable: BitmapDrawable
        ) {
            try {
                val builder = source

                // Two newlines come before the image unless the text is empty, with the offset
                // clamped to the end. For example, "abc" at start 1 becomes "a\n\nbc", and the
                // image then goes at index 3.
                if (builder.length > 0) {
                    for (i in 0..1) {
                        builder.insert(if (start > builder.length) builder.length else start, "\n")
                    }
                }

                // The image's index is start + 2 clamped into the text. Empty text with start 5
                // gives 0, and "ab" with start 5 gives 4 after the newlines are appended.
                val coerceIn = (start + 2).coerceIn(0, builder.length)
                builder.insert(coerceIn, "\uFFFC")
                builder.setSpan(ImageSpan(drawable), coerceIn, coerceIn + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                owner.renderer?.view?.setText(builder)
            } catch (error: Throwable) {
                // Any failure only prints the stack trace, so the view keeps its previous text.
                error.printStackTrace()
            }
        }
    }
}
