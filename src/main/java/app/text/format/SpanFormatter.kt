/*
 * Renders several kinds of rich-text node into a SpannableStringBuilder, with the kind fixed per
 * instance. canRender prepares the builder before a node's content is written: it adds line
 * breaks, or for kind 6 appends the node's text. renderSpan then decorates start..end with a quote
 * background, a rule view, an asynchronously loaded image, list markers or text marks.
 * formatter.deferredApply switches list markers from inserted text to spans, and changes quote
 * padding and span flags. The companion functions take the same SpanFormatter, attachment, builder
 * and start that the image load target receives, size the drawable and attach it as an ImageSpan.
 */
package app.text.format

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.support.v4.media.session.a_2
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import app.attachment2.AttachmentState
import app.attachment2.BlockquoteNode
import app.attachment2.FormatNode
import app.attachment2.GalleryNode
import app.attachment2.HardBreakNode
import app.attachment2.JsonDataHolder
import app.attachment2.PositionedItems
import app.attachment2.RuleNode
import app.helpers.resolveColor
import app.richtext.FormatRenderer
import app.richtext.RichTextFormatter
import app.text.spans.BulletLeadingSpan
import app.text.spans.NumberedBulletSpan
import app.text.spans.RoundedBackgroundSpan
import app.text.spans.ViewReplacementSpan
import app.text.spans2.ToggleClickableSpan
import app.util2.CommonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import ru.zenvavo.utils.ui.spans.LibLinkSpan

/**
 * kind chooses the branch in both methods. In canRender, kinds 2, 3 and any unlisted value fall
 * back to the base class. In renderSpan, 6 and any other unlisted value take the text-marks
 * branch.
 */
class SpanFormatter(formatter: RichTextFormatter, val kind: Int) : FormatRenderer(formatter) {
    override fun canRender(builder: SpannableStringBuilder, node: FormatNode): Boolean {
        when (kind) {
            0 /* ANNOTATION */ -> {
                val node = node as BlockquoteNode
                if (!formatter.deferredApply) {
                    // Only outside deferred mode: if a RoundedBackgroundSpan touches the last two
                    // characters, a line break is ensured. The final character is then shrunk to
                    // 1dp so the new quote sits just below the previous one, and false is
                    // returned.
                    if (builder.getSpans(builder.length - 2, builder.length, RoundedBackgroundSpan::class.java).isNotEmpty()) {
                        ensureNewline(builder)
                        builder.setSpan(AbsoluteSizeSpan(1, true), builder.length - 1, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                        return false
                    }
                }
                return true
            }
            1 /* PARENT */ -> {
                node as GalleryNode
                return true
            }
            4 /* OBJECT */ -> {
                val node = node as AttachmentState
                // A collapsed attachment gets a line break before it; expanded ones stay on the
                // current line. Both return false.
                if (!node.expanded)
                    ensureNewline(builder)
                return false
            }
            5 /* LIST */ -> {
                (node as PositionedItems).apply {
                    // Item 1 starts where it is, while items 2 and later are pushed onto a new
                    // line; for example, position 3 calls ensureNewline.
                    if (position > 1)
                        ensureNewline(builder)
                }
                return false
            }
            6 /* TEXT */ -> {
                // The node's "text" is appended here, so the start..end range later passed to
                // renderSpan covers this text and the marks branch can style it.
                builder.append((node as JsonDataHolder).data.getString("text"))
                return true
            }
            else -> return super.canRender(builder, node)
        }
    }

    override fun renderSpan(builder: SpannableStringBuilder, node: FormatNode, start: Int, end: Int) {
        when (kind) {
            0 /* ANNOTATION */ -> {
                val node = node as BlockquoteNode
                val isLegacy = formatter.deferredApply
                try {
                    // Outside deferred mode the background gets padding and an inset; in deferred
                    // mode both are 0. A deferred-mode span is inclusive, so text typed at either
                    // edge stays inside it. The span skips a leading '\n' at start. Any exception
                    // is printed and leaves the quote without a background.
                    val backgroundColor = formatter.context.resolveColor(2130968862)
                    val cornerRadius = a_2.s(5.0f)
                    val verticalPadding = if (isLegacy) 0 else a_2.u(10)
                    val horizontalInset = if (isLegacy) 0 else a_2.u(20)
                    builder.setSpan(
                        RoundedBackgroundSpan(
                            backgroundColor = backgroundColor,
                            verticalPadding = verticalPadding,
                            indent = horizontalInset,
                            cornerRadius = cornerRadius
                        ),
                        if (builder[start] == '\n') start + 1 else start,
                        end,
                        if (isLegacy) SPAN_INCLUSIVE_INCLUSIVE else SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // Gallery nodes add no span here; the cast only checks the node type.
            1 /* PARENT */ -> node as GalleryNode
            2 /* HARDBREAK */ -> {
                (node as HardBreakNode).run {
                    // A hard break only ensures the text ends in a line break; start and end are
                    // not used.
                    ensureNewline(builder)
                }
            }
            3 /* LINE */ -> {
                node as RuleNode
                // Without a text view nothing is added and the rule's text range stays as it is.
                formatter.textView?.also { textView ->
                    val lineBuilder = SpannableStringBuilder()
                    // A zero-size line break is prepended when the rule does not start on a new line
                    val offset = if (builder.getOrNull(start - 1) != '\n') {
                        lineBuilder.append('\n')
                        lineBuilder.setSpan(AbsoluteSizeSpan(0), 0, 1, SPAN_EXCLUSIVE_EXCLUSIVE)
                        1
                    } else {
                        0
                    }
                    lineBuilder.append("\u200b")
                    lineBuilder.append('\n')
                    lineBuilder.setSpan(ViewReplacementSpan(textView), offset, offset + 1, SPAN_EXCLUSIVE_EXCLUSIVE)
                    lineBuilder.setSpan(AbsoluteSizeSpan(0), offset + 1, offset + 2, SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.replace(start, end, lineBuilder)
                }
            }
            4 /* OBJECT */ -> {
                val node = node as AttachmentState
                formatter.textView?.also { textView ->
                    val uri = CommonUtils.toAbsoluteUrl(node.attachment.url)
                    // Placeholder character that the loaded image span is attached to
                    builder.insert(start, "\ufffc")
                    // The bitmap loads asynchronously. The target receives the builder and the
                    // start of the U+FFFC placeholder inserted just above, which shifts the
                    // existing content one character right. Corners are rounded only for visible
                    // attachments.
                    var b = Glide.with(textView).asBitmap().load(uri)
                    if (node.visible) {
                        b = b.apply(RequestOptions().transform(RoundedCorners(a_2.u(4))))
                    }
                    b.dontAnimate().into(AttachmentDrawableTarget(this@SpanFormatter, node, builder, start,))
                    // A collapsed attachment is followed by a line break; an expanded one by two
                    // spaces, so following content continues on the same line.
                    if (!node.expanded) {
                        ensureNewline(builder)
                    } else {
                        builder.append("  ")
                    }
                }
            }
            5 /* LIST */ -> {
                node as PositionedItems
                // In deferred mode, a bullet or numbered span touching start-2..start-1 belongs to
                // the previous item; a bullet span is preferred when both exist. If that span
                // starts before start, it is re-set to end at start inclusively. For example,
                // 10..14 becomes 10..20 when start is 20.
                if (formatter.deferredApply) {
                    var span = builder.getSpans(start - 2, start - 1, BulletLeadingSpan::class.java)
                        .let {
                            if (it.isNotEmpty()) {
                                it
                            } else {
                                builder.getSpans(start - 2, start - 1, NumberedBulletSpan::class.java)
                            }
                        }
                        .firstOrNull()
                    val spanStart = if (span == null) -1 else builder.getSpanStart(span)
                    if (span != null && start > spanStart) {
                        builder.removeSpan(span)
                        builder.setSpan(span, spanStart, start, SPAN_INCLUSIVE_INCLUSIVE)
                    }
                }
                val isUnordered = node.owner.unordered
                // Outside deferred mode the marker is plain text, such as "• " or "3. " for
                // position 3, inserted at start.
                if (!formatter.deferredApply) {
                    builder.insert(
                        start,
                        if (isUnordered) "• " else "${node.position}. "
                    )
                } else {
                    // When the item's text is empty or only spaces, a zero-width space is inserted
                    // at start before the marker span is set.
                    if (builder.subSequence(start, end)
                            .toString()
                            .replace(" ", "")
                            .isEmpty()
                    ) {
                        builder.insert(start, "\u200b")
                    }
                    // Unordered lists get a BulletLeadingSpan and ordered ones a
                    // NumberedBulletSpan carrying the item's position.
                    builder.setSpan(
                        if (isUnordered)
                            BulletLeadingSpan()
                        else
                            NumberedBulletSpan(node.position),
                        start,
                        end,
                        SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            else /* TEXT */ -> (node as JsonDataHolder).data.optJSONArray("marks")?.also { entries ->
                mutableListOf<CharacterStyle>().apply {
                    // Marks run from start to end: in deferred mode the builder already holds the
                    // whole text. Unknown types add nothing, styles and spoilers only while allowed, and a link only when links are
                    // allowed and href is non-empty.
                    repeat(entries.length()) { i ->
                        entries.optJSONObject(i)?.also { markWrapper ->
                            when (markWrapper.getString("type")) {
                                "bold" -> if (formatter.allowStyles) add(StyleSpan(Typeface.BOLD))
                                "italic" -> if (formatter.allowStyles) add(StyleSpan(Typeface.ITALIC))
                                "underline" -> if (formatter.allowStyles) add(UnderlineSpan())
                                "strike" -> if (formatter.allowStyles) add(StrikethroughSpan())
                                "link" -> if (formatter.allowLinks) {
                                    // The link target comes from attrs.href; a missing attrs
                                    // object or an empty href adds no link span.
                                    markWrapper.optJSONObject("attrs")?.run {
                                        CommonUtils.optNonEmptyString("href", this)?.also {
                                            add(LibLinkSpan(formatter.context, it, null))
                                        }
                                    }
                                }
                                "spoiler" -> if (formatter.allowSpoilers) add(
                                    ToggleClickableSpan(
                                        activeColor = formatter.context.resolveColor(2130969959),
                                        backgroundColor = formatter.context.resolveColor(2130968916),
                                        isActive = false
                                    )
                                )
                            }
                        }
                    }
                }.forEach { builder.setSpan(it, start, end, SPAN_EXCLUSIVE_EXCLUSIVE) }
            }
        }
    }

    companion object {
        @JvmStatic
        fun fitImageBounds(spanFormatter: SpanFormatter, attachment: AttachmentState, drawable: Drawable, imageWidth: Int, imageHeight: Int): Unit {
            // When there is no text view, the required size equals the image size, so the bounds
            // keep the image's own dimensions.
            val textView = spanFormatter.formatter.textView
            val requiredWidth = textView?.measuredWidth ?: imageWidth
            val requiredHeight = textView?.measuredHeight ?: imageHeight
            val bWidth: Int
            val bHeight: Int
            // Expanded images are fitted to the view height: 800x600 in a 300px-tall view becomes
            // 400x300. Collapsed ones are fitted to the width: 1000x500 in a 400px-wide view
            // becomes 400x200. An image already within the limit is left unscaled.
            if (attachment.expanded) {
                bWidth = if (imageHeight > requiredHeight) {
                    (imageWidth.toDouble() / imageHeight * requiredHeight).toInt()
                } else {
                    imageWidth
                }
                bHeight = if (imageHeight > requiredHeight) {
                    requiredHeight
                } else {
                    imageHeight
                }
            } else {
                bWidth = if (imageWidth > requiredWidth) {
                    requiredWidth
                } else {
                    imageWidth
                }
                bHeight = if (imageWidth > requiredWidth) {
                    (imageHeight.toDouble() / imageWidth * requiredWidth).toInt()
                } else {
                    imageHeight
                }
            }
            drawable.setBounds(
                0,
                0,
                bWidth,
                bHeight
            )
        }

        @JvmStatic
        fun insertImageSpan(spanFormatter: SpanFormatter, builder: SpannableStringBuilder, drawable: Drawable, start: Int): Unit {
            val formatter = spanFormatter.formatter
            // formatter.currentBuilder is preferred over the builder captured when the load began.
            // start is clamped to the last index; for example, with length 5, start 9 becomes 4.
            // The span then covers one character and the text view is handed the builder again.
            // Any exception is printed and leaves the text without the image.
            val rootBuilder = formatter.currentBuilder ?: builder
            var fixedStart = start
            if (fixedStart > rootBuilder.length - 1) {
                fixedStart = rootBuilder.length - 1
            }
            try {
                rootBuilder.setSpan(ImageSpan(drawable), fixedStart, fixedStart + 1, SPAN_EXCLUSIVE_EXCLUSIVE)
                formatter.textView?.setText(rootBuilder)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
