/*
 * Hosts a vertical stack of rich-text inputs, single images and image galleries, and converts
 * between that stack and a list of formats or a JSON document. setFormats splits a format list
 * into runs of text separated by image entries, with a text input for each run and an image view
 * or gallery for each image entry. Image insertion either grows a gallery or splits a text input
 * around a new image. The attachments list and the callback must stay in step with whichever views
 * still refer to an attachment. Every child input reports edits back through this class's
 * TextWatcher methods.
 */
package ru.zenvavo.ui.widgets.input

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import bitmap.BitmapUtils
import com.google.android.gms.internal.measurement.B1_2
import dimension.DimensionUtils
import editor.EditorCallback
import editor.EditorListener
import editor.ImageGallery
import editor.SingleImageView
import formats.Format
import formats.GroupFormat
import formats.ImageFormat
import formats.NestedFormat
import media.Attachment
import org.json.JSONArray
import org.json.JSONObject
import styleable.StyleableAttrs
import textformat.Formatter
import java.util.AbstractList

/**
 * Acts as the TextWatcher for every text input it creates and as the EditorListener that galleries
 * call back into when an image is added.
 */
class ExtendedTextInput(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0),
    TextWatcher, EditorListener {

    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Read from the styled attributes in init and applied only to text inputs created without
     * formats.
     */
    private val hint: String?
    val attachments: ArrayList<Attachment> by lazy { arrayListOf() }


    /**
     * Starts at 14sp converted to pixels and is replaced in init by attribute index 0, which falls
     * back to the same 14sp value; it is applied in pixel units to each new text input.
     */
    private var textSize: Float = DimensionUtils.spToPx(context, 14f)

    /**
     * set editor toolbar to this input
     */
    var editorToolbar: InputToolbar? = null
        set(value) {
            // Creating a text input reads this field, so it must be stored before the child is
            // rebuilt.
            field = value
            // Replaces every child with one empty input, so setting the toolbar after setFormats
            // discards all loaded content.
            removeAllViews()
            addView(createTextInput(null, null))
        }


    /**
     * Attribute index 2, defaulting to 0; only empty inputs use it, because inputs built from
     * formats get 0.
     */
    private val minLines: Int

    /**
     * @see EditorCallback
     */
    var callback: EditorCallback? = null

    /**
     * format of data
     */
    private var formats: AbstractList<Format>? = null

    var formatter: Formatter? = null

    init {
        // Indices 0, 1 and 2 of the styled attributes supply text size, hint and minimum lines;
        // the typed array is recycled once they are read.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ExtendedTextInput, 0, 0)
        hint = typedArray.getString(1)
        minLines = typedArray.getInt(2, 0)
        textSize = typedArray.getDimension(0, DimensionUtils.spToPx(context, 14f))
        typedArray.recycle()
        orientation = VERTICAL
        // The first input is built before any toolbar can be set, so it gets a null toolbar until
        // the editorToolbar setter rebuilds it.
        addView(createTextInput(null, null))
    }

    /**
     * create text input
     */
    fun createTextInput(
        list: List<Format>? = null,
        formatter: Formatter? = null
    ): StyledTextInput {
        // The formatter parameter shadows the formatter property, so only the argument passed in
        // is used here.
        val mTextInput =
            StyledTextInput(context, null)
        mTextInput.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mTextInput.setLinkTextColor(B1_2.z(mTextInput.context, android.R.attr.textColorPrimary, null, 6))
        mTextInput.setHintTextColor(B1_2.z(mTextInput.context, 2130970027, null, 6))
        val sidePadding16 = DimensionUtils.dpToPx(16)
        mTextInput.setPadding(
            sidePadding16, mTextInput.paddingTop, sidePadding16,
            mTextInput.paddingBottom
        )
        mTextInput.background = null
        mTextInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        mTextInput.gravity = Gravity.START
        // Gives the input a reference back to this container.
        mTextInput.editTextFormatting = this
        mTextInput.editorToolbar = editorToolbar
        // Inputs that hold restored formats size to their content; only a fresh, empty input is
        // held to the configured minimum line count.
        mTextInput.minLines = if (list != null) 0 else minLines
        // Registers this class as the watcher, so every edit in this input reaches onTextChanged
        // and then callback.onContentChanged.
        mTextInput.addTextChangedListener(this)
        // Content is set only when both a list and a formatter are given; otherwise the input
        // shows the hint, so an empty non-null list with a formatter gets neither hint nor the
        // minimum line count.
        if (list != null && formatter != null) {
            mTextInput.setFormattedText(list, formatter)
        } else {
            mTextInput.hint = hint
        }
        return mTextInput
    }

    fun createImageGallery(list: List<ImageFormat>?): ImageGallery {
        val imageGallery = ImageGallery(context)
        imageGallery.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimensionUtils.dpToPx(imageGallery.context, 6)
            bottomMargin = DimensionUtils.dpToPx(imageGallery.context, 6)
        }
        imageGallery.extendedTextInput = this
        // With clipToPadding off and 12dp side padding, items can scroll into the padded edges.
        imageGallery.clipToPadding = false
        imageGallery.setPadding(
            DimensionUtils.dpToPx(imageGallery.context, 12), imageGallery.paddingTop,
            DimensionUtils.dpToPx(imageGallery.context, 12),
            imageGallery.paddingBottom
        )
        imageGallery.isHorizontalScrollBarEnabled = false
        imageGallery.images = list
        // Images added from inside the gallery go through onInsertImage, which appends to this
        // gallery's list by its position.
        imageGallery.onAddInGallery = { uri, position -> onInsertImage(uri, position) }
        // Gallery removals go through removeAttachment, so the attachments list and callback are
        // updated the same way as for single images.
        imageGallery.onRemoveImage = { image -> removeAttachment(image.attachment) }
        return imageGallery
    }

    fun createImageView(image: ImageFormat): SingleImageView {
        val sidePadding16 = DimensionUtils.dpToPx(context, 16)
        var height = image.attachment.height
        val width = image.attachment.width
        // The space available is the container's measured width minus 16dp on each side.
        val newWidth = measuredWidth - (sidePadding16 * 2)
        // Only images wider than that space are scaled; narrower ones keep their own height. For
        // example, 1200×800 in 1048px of space gives ratio 0.667 and height 698.
        if (width > newWidth) {
            val ratio = height.toDouble() / width
            height = (ratio * newWidth).toInt()
        }
        val imgView = SingleImageView(context)
        // The height is fixed in pixels while the width wraps content, so the view keeps the
        // scaled aspect only if its content fills that height.
        imgView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, height).apply {
            topMargin = DimensionUtils.dpToPx(context, 6)
            bottomMargin = DimensionUtils.dpToPx(context, 6)
            marginStart = sidePadding16
            marginEnd = sidePadding16
            gravity = Gravity.CENTER
        }
        imgView.extendedTextInput = this
        imgView.imageFormat = image
        // Removal from the options action goes through removeAttachment, like gallery removals.
        imgView.onOptionsClick = { imageFormat -> removeAttachment(imageFormat.attachment) }
        imgView.setOnClickListener { view: View ->

        }
        return imgView
    }


    /**
     * collects all child views into a JSON document,
     * @return null if there is no content, and Json otherwise
     */
    fun toJson(): JSONObject? {
        val contentsArray = JSONArray()
        // Always equals i + 1 inside the loop, so getChildAt(viewCounter) is the child after the
        // current one, or null for the last child.
        var viewCounter = 0 // view counter
        for (i in 0 until childCount) {
            viewCounter++
            when (val childView = getChildAt(i) ?: throw IndexOutOfBoundsException()) {
                is StyledTextInput -> {
                    val nextView: View? = getChildAt(viewCounter)
                    val isBeforeImage = nextView is SingleImageView || nextView is ImageGallery
                    // True for every child except the last one.
                    val hasNextView = childCount > 1 && i < childCount - 1
                    // The flag is true only when another view follows and it is not an image. For
                    // children [text, image, text] both inputs get false; for [text, text] the
                    // first gets true.
                    childView.writeFormattedJson(
                        contentsArray,
                        !isBeforeImage && hasNextView
                    )
                }
                is SingleImageView -> {
                    if (childView.imageFormat != null) {
                        val json = JSONObject()
                        // The image key is the attachment name, or, when the name is null, the
                        // last URL segment without its extension: ".../photos/cat.jpg" becomes
                        // "cat".
                        val attachments = JSONArray().put(
                            JSONObject().put(
                                "image",
                                "${childView.imageFormat!!.attachment.name ?: childView.imageFormat!!.attachment.url.substringAfterLast("/").substringBeforeLast(".")}"
                            )
                        )
                        // The resulting entry has the form
                        // {"type":"image","attrs":{"images":[{"image":...}]}}.
                        val attrs = json.put("images", attachments)
                        contentsArray.put(JSONObject().put("type", "image").put("attrs", attrs))
                    }
                }
                is ImageGallery -> {
                    if (childView.images != null) {
                        val json = JSONObject()
                        val attachments = JSONArray()
                        for (image in childView.images!!) {
                            attachments.put(
                                JSONObject().put(
                                    "image",
                                    "${image.attachment.name ?: image.attachment.url.substringAfterLast("/").substringBeforeLast(".")}"
                                )
                            )
                        }
                        val attrs = json.put("images", attachments)
                        // A gallery writes a single image entry listing all its images in order,
                        // the same shape a single image produces with one element.
                        contentsArray.put(JSONObject().put("type", "image").put("attrs", attrs))
                    }
                }
            }
        }
        // The document is returned only if some child wrote at least one entry; inputs or image
        // views that write nothing count for nothing.
        if (contentsArray.length() > 0) {
            val mainObject = JSONObject()
            mainObject.put("type", "doc")
            mainObject.put("content", contentsArray)
            return mainObject
        }
        return null
    }

    /**
     * sums text lengths of text inputs and image counts of image views
     */
    fun getContentSize(): Int {
        var size = 0
        for (child in children.iterator()) {
            // For example, an input holding "hello" plus a gallery of three images gives 5 + 3 =
            // 8.
            size += when(child) {
                is StyledTextInput -> {
                    child.text?.length ?: 0
                }
                is ImageGallery -> {
                    // A gallery with no image list still counts as one.
                    child.images?.size ?: 1
                }
                is SingleImageView -> 1 * 1
                else -> 0
            }
        }
        return size
    }

    /**
     * counts words in each TextInput child view, then sum and return
     * @return size of all words
     */
    fun countWords(): Int {
        var count = 0
        for (i in 0 until childCount) {
            when (val childView = getChildAt(i) ?: throw IndexOutOfBoundsException()) {
                is StyledTextInput -> {
                    // Empty or null text adds nothing.
                    if (childView.text.isNullOrEmpty()) {
                        count += 0
                    } else {
                        // clean string from spaces
                        count += childView.text?.trim()?.split("\\s+".toRegex())?.size ?: 0
                    }
                }
            }
        }
        return count
    }

    fun removeAttachment(attachment: Attachment) {
        // The removal is reported before the scan below decides whether the attachment is still in
        // use.
        callback?.onImageRemoved(attachment)

        // The scan stops at the first gallery or single image view that still refers to the
        // attachment, compared with ==.
        var hasImage = false
        for (i in 0 until childCount) {
            when (val childView = getChildAt(i) ?: throw IndexOutOfBoundsException()) {
                is ImageGallery -> {
                    val currentAttachments = childView.images
                    if (currentAttachments?.any { it.attachment == attachment } == true) {
                        hasImage = true
                        break
                    }
                }
                is SingleImageView -> {
                    if (childView.imageFormat?.attachment == attachment) {
                        hasImage = true
                        break
                    }
                }
            }
        }

        // Content change is reported whether or not the attachment stays registered.
        callback?.onContentChanged()

        // The attachment leaves the list only when no view still refers to it, so an attachment
        // shown in two places stays until both are gone.
        if (!hasImage) {
            attachments.remove(attachment)
            callback?.onAttachmentRemoved(attachment)
        }
    }

    fun replaceAttachment(old: Attachment?, attachmentData: Attachment) {
        // The old attachment leaves the list first; the new one is added at the end only if an
        // equal one is not already there.
        attachments.remove(old)
        for (i in 0 until childCount) {
            when (val childView = getChildAt(i) ?: throw IndexOutOfBoundsException()) {
                is ImageGallery -> {
                    val currentAttachments = childView.images
                    if (currentAttachments != null) {
                        // Only the first matching image in each gallery is switched, and that
                        // existing ImageFormat object is changed in place.
                        val indexOfFirst = currentAttachments.indexOfFirst { it.attachment == old }
                        if (indexOfFirst != -1) {
                            val currentAttachment = childView.images!![indexOfFirst]
                            currentAttachment.attachment = attachmentData
                            if (currentAttachments is ArrayList) {
                                currentAttachments[indexOfFirst] = currentAttachment
                            }
                        }
                    }
                }
                is SingleImageView -> {
                    val currentAttachment = childView.imageFormat
                    if (currentAttachment?.attachment == old) {
                        childView.imageFormat!!.attachment = attachmentData
                    }
                }
            }
        }
        // The new attachment is registered even if no view referred to the old one.
        if (!attachments.contains(attachmentData)) attachments.add(attachmentData)
    }


    /**
     * creates TextInputs and images
     * @param formats list of formatted data
     * @param formatter Formatter object
     */
    fun setFormats(formats: AbstractList<Format>, formatter: Formatter) {
        // Stored here because replaceImage later needs the formatter, which it unwraps with !!.
        this.formats = formats
        this.formatter = formatter
        // Toolbar listeners are cleared before the views are rebuilt.
        editorToolbar?.listeners?.clear()
        removeAllViews()
        val updatedFormats: List<Format>?
        if (formats.size == 1 && formats[0] is GroupFormat) {
            updatedFormats = (formats[0] as GroupFormat).a
        } else {
            updatedFormats = formats
        }
        if (updatedFormats != null) {
            val formattedDataList = arrayListOf<Format>()
            // Becomes true once an image or gallery has been laid out, and changes how trailing
            // text is flushed.
            var isBefore = false
            // A null parent is skipped, because null is not a ViewGroup.
            parent.let {
                if (it is ViewGroup) {
                    it.clearFocus()
                }
            }
            // Trace [T1, Img, T2]: T1 is buffered; Img flushes [T1] into an input and adds an
            // image view; T2 is last after an image, so it is flushed at once. For [T1, T2]
            // nothing is flushed in the loop.
            for (i in updatedFormats.indices) {
                val data = updatedFormats[i]
                when (data) {
                    is ImageFormat -> {
                        // Buffered text goes into an input before the image, which keeps the
                        // document order.
                        if (formattedDataList.isNotEmpty()) {
                            addView(createTextInput(formattedDataList, formatter))
                        }
                        addView(createImageView(data))
                        formattedDataList.clear()
                        isBefore = true
                    }
                    is NestedFormat -> {
                        if (formattedDataList.isNotEmpty()) {
                            addView(createTextInput(formattedDataList, formatter))
                        }
                        if (data.a != null) {
                            // Nested formats with a null list add no view at all, but still end
                            // the current text run.
                            addView(createImageGallery(data.a as List<ImageFormat>?))
                        }
                        formattedDataList.clear()
                        isBefore = true
                    }
                    else -> {
                        // After an image, text keeps buffering until the next image or the last
                        // entry, where the run is flushed here.
                        if (!isBefore || i < updatedFormats.size - 1) {
                            formattedDataList.add(data)
                        } else {
                            formattedDataList.add(data)
                            addView(createTextInput(formattedDataList, formatter))
                            formattedDataList.clear()
                        }
                    }
                }
            }
            // A final input is added when no image appeared, so all text sits in one input, or
            // when the list ends with an image, so an empty input follows it; an empty list gives
            // one empty input.
            if (!isBefore || updatedFormats.last() is NestedFormat || updatedFormats.last() is ImageFormat) {
                addView(createTextInput(formattedDataList, formatter))
            }
        }
        callback?.onContentChanged()
    }

    override fun onInsertImage(
        uri: Uri,
        focusedPosition: Int,
    ) {
        // Width and height fall back to 0 when the bounds cannot be read.
        val bounds = BitmapUtils.getBounds(context, uri)
        val attachment = Attachment(
            url = uri.toString(),
            height = bounds?.outHeight ?: 0,
            width  = bounds?.outWidth ?: 0
        )
        val image = ImageFormat(attachment, isFocused = true)
        // focusedPosition is a child index in this container; a child that is neither a gallery
        // nor a single image gets no image, only the content-change notice.
        val focusedView = getChildAt(focusedPosition)
        if (focusedView is ImageGallery) {
            // A gallery with no list gets a new one, so the first image can be appended.
            if (focusedView.images == null) {
                focusedView.images = arrayListOf()
            }
            val images = focusedView.images
            // The image is appended only if the list is an ArrayList.
            if (images is ArrayList) images.add(image)
            focusedView.refreshImages()
            // Whether the attachment is already present depends on Attachment equality; it is
            // registered and reported only if it is not. The view passed to the callback is the
            // one the refreshed gallery holds for the image.
            if (!attachments.contains(attachment)) {
                attachments.add(attachment)
                val imageView = focusedView.findImageView(image)
                imageView?.let { callback?.onAttachmentAdded(attachment, this, it) }
            }
        } else if (focusedView is SingleImageView) {
            // A single image view with no image makes the method return without adding anything or
            // sending a notice.
            val prev = focusedView.imageFormat ?: return
            val list = arrayListOf(prev, image)
            // The single image is swapped for a gallery holding the old and new images, placed at
            // the same index.
            removeViewAt(focusedPosition)

            val gallery = createImageGallery(list)
            // The callback gets the gallery's view for the image before the gallery itself is
            // added to this layout.
            if (!attachments.contains(attachment)) {
                attachments.add(attachment)
                val view = gallery.findImageView(image)
                view?.let { callback?.onAttachmentAdded(attachment, this, it) }
            }
            addView(gallery, focusedPosition)
        }
        callback?.onContentChanged()
    }

    /**
     * inserts an image in place of the text input at viewId,
     * splitting its formats at childViewId
     */
    fun replaceImage(uri: Uri, viewId: Int, childViewId: Int) {
        // viewId is the child index of the text input to split, and childViewId is an index into
        // that input's format list.
        val beforeImageView = getChildAt(viewId)
        val textInput = beforeImageView as? StyledTextInput
        var list: List<Format>? = textInput?.mFormats
        if (list != null) {
            // An empty GroupFormat at the split point is removed first, if the list allows it,
            // which shrinks the list that the checks below use.
            val afterImageViewFormat = list.getOrNull(childViewId)
            if (afterImageViewFormat is GroupFormat) {
                val list2 = afterImageViewFormat.a
                if (list2 == null || list2.isEmpty()) {
                    if (list is ArrayList) list.removeAt(childViewId)
                }
            }
        }

        // The next child is read before the input is removed, so it is the view that will follow
        // the new content.
        val afterImageView = getChildAt(viewId + 1)
        // With viewId of -1 nothing changes; every call below needs formatter to be set, usually
        // by setFormats.
        if (viewId != -1) {
            removeViewAt(viewId)
            when {
                // When there is nothing to split off, an empty trailing input is added only if the
                // next view is missing or is an image, so text can still be typed after the new
                // image.
                list == null || list.isEmpty() || childViewId >= list.size - 1 -> {
                    if (afterImageView == null || afterImageView is SingleImageView || afterImageView is ImageGallery) {
                        val empty = arrayListOf<Format>()
                        addView(createTextInput(empty, formatter!!), viewId)
                    }
                }
                else -> {
                    // The format at childViewId goes to the trailing part. For [A, B, C, D] with
                    // childViewId 1, the trailing part is [B, C, D] and the leading part is [A].
                    val after = list.subList(childViewId, list.size)
                    addView(createTextInput(after, formatter!!), viewId)
                }
            }

            // The attachment is built from the bitmap bounds, the same way onInsertImage builds
            // it.
            val bounds = BitmapUtils.getBounds(context, uri)
            val attachment = Attachment(
                url = uri.toString(),
                height = bounds?.outHeight ?: 0,
                width  = bounds?.outWidth ?: 0
            )
            val imageView = createImageView(
                ImageFormat(attachment, isFocused = true)
            )
            if (!attachments.contains(attachment)) {
                attachments.add(attachment)
                callback?.onAttachmentAdded(attachment, this, imageView)
            }
            // Views are inserted at viewId from last to first: trailing input, then the image,
            // then the leading input, which gives the order leading, image, trailing.
            addView(imageView, viewId)

            if (list != null && list.isNotEmpty()) {
                if (childViewId < list.size - 1) {
                    // When the split is at or past the last index, the whole list stays before the
                    // image; for [A, B, C, D] with childViewId 3, all four stay.
                    list = list.subList(0, childViewId)
                }
                addView(createTextInput(list, formatter!!), viewId)
            }
            callback?.onContentChanged()
        }
    }

    /**
     * on text changed
     * notifies the callback about changed content
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Called for every edit in any child input, since each one registers this class as its
        // watcher.
        callback?.onContentChanged()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * do nothing
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

}
