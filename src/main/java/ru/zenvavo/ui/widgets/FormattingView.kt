/*
 * Renders a list of rich-text format nodes as a vertical stack of views. Runs of text nodes become
 * TextViews, single attachments become AttachmentViews, and galleries become horizontally
 * scrolling rows of images. setFormats clears earlier children, unwraps a lone ItemsWithJson node
 * into its items, and hands the list to renderFormats. renderFormats collects text nodes in a
 * chunk and flushes it through createTextBlock when an attachment or the final node is reached.
 * lineSpacing, horizontalPadding and galleryType are read while views are built, so changes to
 * them apply only to later setFormats calls.
 */
package ru.zenvavo.ui.widgets

import app.ui.actions2.ActionClickListener
import app.ui.actions2.ImageClickListener
import android.content.Context
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import app.editor.AttachmentView
import app.attachment2.AttachmentState
import app.attachment2.FormatNode
import app.attachment2.GalleryNode
import app.attachment2.HardBreakNode
import app.attachment2.ItemsWithJson
import app.text.links2.TextLinkifier
import app.text.links.LinkTouchHandler
import app.richtext.RichTextFormatter
import app.helpers.ThemeColors
import java.util.AbstractList
import java.util.ArrayList

class FormattingView(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {

    var lineSpacing = a_2.t(context, 8f)
    var horizontalPadding = a_2.v(context, 12)
    /**
     * A value of 1 sizes galleries to their tallest image; any other value uses a fixed height.
     */
    var galleryType = DEFAULT_GALLERY_TYPE

    companion object {
        const val DEFAULT_GALLERY_TYPE = 0
    }

    init {
        orientation = VERTICAL
    }

    private fun renderFormats(
        formats: List<FormatNode>,
        formatter: RichTextFormatter,
    ) {
        // Text nodes waiting to be rendered together as one TextView; emptied after each flush.
        val chunk = ArrayList<FormatNode>()
        // Once true, text is no longer held for one final block; it is flushed when an attachment
        // or the last node arrives.
        var hasAttachments = false

        formats.forEachIndexed { index, format: FormatNode ->
            when (format) {
                is AttachmentState -> {
                    hasAttachments = true

                    if (chunk.isNotEmpty()) {
                        // createTextBlock stores its TextView on the formatter it receives, so
                        // each block in the middle of the list gets formatter.copy() rather than
                        // the caller's formatter.
                        addView(createTextBlock(chunk, formatter.copy()))
                    }

                    val attachment = format.attachment

                    val horizontalPadding = horizontalPadding

                    val imageWidth = a_2.v(context, attachment.width)
                    var imageHeight = a_2.v(context, attachment.height)

                    // When the image is wider than the space inside the padding, its height is
                    // scaled to keep the aspect ratio. For example, width 600, height 300 and
                    // realWidth 400 give a height of 200. realWidth comes from measuredWidth, so
                    // the result depends on whether the view has been measured yet.
                    val realWidth = measuredWidth - horizontalPadding * 2
                    if (imageWidth > realWidth) {
                        imageHeight = (imageHeight.toDouble() / imageWidth * realWidth).toInt()
                    }

                    val imageView = AttachmentView(context)

                    imageView.layoutParams =
                        LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            imageHeight,
                        ).apply {
                            topMargin = a_2.v(context, 6)
                            bottomMargin = a_2.v(context, 6)

                            marginStart = horizontalPadding
                            marginEnd = horizontalPadding

                            gravity = Gravity.CENTER
                        }
                    imageView.strokeWidth = 0f
                    imageView.setOptionsEnabled(false)
                    imageView.imageFormat = format
                    imageView.setOnClickListener(ActionClickListener(this, 0, format))

                    addView(imageView)

                    // Clearing here, after the flush above, keeps the text before this attachment
                    // from being rendered again.
                    chunk.clear()
                }

                is GalleryNode -> {
                    hasAttachments = true

                    if (chunk.isNotEmpty()) {
                        addView(createTextBlock(chunk, formatter.copy()))
                    }

                    @Suppress("UNCHECKED_CAST")
                    val images = format.items as List<AttachmentState>?

                    if (images != null) {
                        // maxOf throws NoSuchElementException on an empty list, so an empty
                        // gallery with galleryType 1 throws here.
                        val maxHeightDp =
                            if (galleryType == 1) {
                                images.maxOf {
                                    it.attachment.height
                                }
                            } else 250

                        val maxHeight = a_2.v(context, maxHeightDp)

                        val galleryContainer = LinearLayout(context)
                        galleryContainer.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, maxHeight)
                        galleryContainer.orientation = HORIZONTAL

                        images.forEachIndexed { imgIndex, image ->
                            val imageHeight = a_2.v(context, image.attachment.height)
                            var imageWidth = a_2.v(context, image.attachment.width)

                            // Only images taller than maxHeight are scaled, keeping their aspect
                            // ratio: height 500, width 300 and maxHeight 250 give a width of 150.
                            // Shorter images keep their width, while MATCH_PARENT stretches them
                            // to the row height.
                            if (imageHeight > maxHeight) {
                                imageWidth = (imageWidth.toDouble() / imageHeight * maxHeight).toInt()
                            }

                            val hasNext = imgIndex < images.size - 1

                            val imageView =
                                ShapeableImageView(context).apply {
                                    layoutParams =
                                        LayoutParams(imageWidth, LayoutParams.MATCH_PARENT).apply {
                                            // Only images that have a following neighbor get an
                                            // end margin, so the last image sits flush with the
                                            // end of the row.
                                            marginEnd = if (hasNext) a_2.u(16) else 0
                                        }

                                    shapeAppearanceModel =
                                        ShapeAppearanceModel.builder()
                                            .setAllCornerSizes(a_2.s(4f))
                                            .build()
                                }

                            Glide.with(this)
                                .load(image.getUrl())
                                .placeholder(2131230901)
                                // GlideModule's default options already apply to every request.
                                .into(imageView)

                            imageView.setOnClickListener(ImageClickListener(imageView, images, imgIndex))

                            galleryContainer.addView(imageView)
                        }

                        // HorizontalScrollView

                        val fl = HorizontalScrollView(context)

                        fl.layoutParams =
                            LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT,
                            ).apply {
                                topMargin = a_2.v(fl.context, 6)
                                bottomMargin = a_2.v(fl.context, 6)
                            }
                        // With clipToPadding off, the row keeps its side padding at rest, but
                        // images scroll through the padded area instead of being cut off at it.
                        fl.clipToPadding = false
                        fl.setPadding(horizontalPadding, fl.paddingTop, horizontalPadding, fl.paddingBottom)
                        fl.isHorizontalScrollBarEnabled = false

                        fl.addView(galleryContainer)

                        addView(fl)
                    }

                    // A null items list adds no views, but the text before it was already flushed
                    // above.
                    chunk.clear()
                }

                else -> {
                    // Before any attachment, every text node waits for the final block. After an
                    // attachment, every node except the last waits for the next attachment or for
                    // the end of the list.
                    if (!hasAttachments || index < formats.size - 1) {
                        chunk.add(format)
                    } else {
                        // A trailing HardBreakNode or an empty GroupFormat adds no block, and the
                        // chunk is cleared either way.
                        // Text still pending before it is flushed as its own block first.
                        if (format !is HardBreakNode) {
                            if (format is ItemsWithJson) {
                                val items = format.items

                                if (!items.isNullOrEmpty()) {
                                    chunk.add(format)

                                    addView(createTextBlock(chunk, formatter.copy()))
                                } else if (chunk.isNotEmpty()) {
                                    addView(createTextBlock(chunk, formatter.copy()))
                                }
                            } else {
                                // Any other last node joins the pending text in one final block.
                                chunk.add(format)
                                addView(createTextBlock(chunk, formatter.copy()))
                            }
                        } else if (chunk.isNotEmpty()) {
                            addView(createTextBlock(chunk, formatter.copy()))
                        }

                        chunk.clear()
                    }
                }
            }
        }

        // With no attachments, nothing was flushed in the loop, so the whole list becomes one
        // TextView using the caller's formatter. An empty list still yields one empty TextView.
        if (!hasAttachments) {
            addView(createTextBlock(chunk, formatter))
        }
    }

    private fun createTextBlock(
        chunk: ArrayList<FormatNode>,
        formatter: RichTextFormatter,
    ): TextView {
        val textView = TextView(context)

        textView.layoutParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                marginStart = horizontalPadding
                marginEnd = horizontalPadding

                topMargin = a_2.v(textView.context, 6)
                bottomMargin = a_2.v(textView.context, 6)
            }

        textView.setLineSpacing(lineSpacing, 1f)

        textView.setLinkTextColor(
            ThemeColors.resolveColor(
                textView.context,
                android.R.attr.textColorPrimary,
            ),
        )

        textView.movementMethod = LinkTouchHandler
        textView.isClickable = true
        textView.isFocusable = true

        formatter.textView = textView

        textView.text = formatter.render(chunk, 1.0f)

        // Runs after the text is assigned, so it acts on the rendered content.
        TextLinkifier.linkify(textView.context, textView, false)

        return textView
    }

    fun setFormats(
        formats: AbstractList<FormatNode>,
        formatter: RichTextFormatter,
    ) {
        // Removes the views from any earlier call, so repeated calls replace the content instead
        // of appending to it.
        if (childCount > 0) {
            this.removeAllViews()
        }

        // A list holding only an ItemsWithJson node is replaced by that node's items. If those
        // items are null, the method returns and leaves the view empty.
        val f = if (formats.size == 1 && formats.firstOrNull() is ItemsWithJson) (formats.firstOrNull() as ItemsWithJson).items ?: return else formats

        this.renderFormats(f, formatter)
    }
}
