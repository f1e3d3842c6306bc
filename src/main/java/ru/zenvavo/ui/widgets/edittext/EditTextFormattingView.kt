/*
 * Keeps a rich-text document as a vertical stack of child views: LibEditText text fields, single
 * AttachmentView images and ImageFormatsView galleries. setFormats rebuilds the stack from a
 * FormatNode list, while insertImage and addImageAt change it in place, and toJson walks the same
 * children in order to produce a "doc" JSON object. The attachments list tracks each distinct
 * AttachmentData in use: insertions report new entries to the callback, onResult and
 * replaceAttachment swap uploaded data in, and removeAttachment drops an entry once no child
 * refers to it. Setting editorToolbar or calling setFormats discards every child. insertImage
 * needs formatter to have been set first.
 */
package ru.zenvavo.ui.widgets.edittext

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import app.attachment2.AttachmentState
import app.attachment2.FormatNode
import app.attachment2.GalleryNode
import app.attachment2.ItemsWithJson
import app.editor.AttachmentListener
import app.editor.AttachmentView
import app.editor.EditorCallbacks
import app.editor.ImageFormatsView
import app.editor.createRemoveImageAction
import app.editor.createStandAloneOptionsAction
import app.editor.ProgressListener
import app.helpers.decodeImageBounds
import app.helpers.dp
import app.helpers.dpToPx
import app.helpers.spToPx
import app.helpers.resolveColor as themeColor
import app.helpers.toImageName
import app.richtext.RichTextFormatter
import app.ui.actions2.ActionClickListener
import org.json.JSONArray
import org.json.JSONObject
import ru.zenvavo.R
import ru.zenvavo.client.formatting.json.model.AttachmentData
import java.util.ArrayList

/**
 * Listens to the text of every field it creates and receives upload results for the images it
 * holds.
 */
class EditTextFormattingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs, 0), TextWatcher, AttachmentListener {
    /**
     * Read from the styleable at position 2 and applied only to fields created without formats, so
     * fields that show loaded content get 0 minimum lines.
     */
    private val minLines: Int
    /**
     * Each field copies this reference when it is created, so the setter replaces every child with
     * one fresh empty field. Any content shown before is lost, which means setFormats must come
     * after this setter.
     */
    var editorToolbar: EditorToolbarView? = null
        set(value) {
            field = value
            removeAllViews()
            addView(createTextField())
        }
    var callback: EditorCallbacks? = null
    /**
     * Only setFormats writes this, and it keeps the list it was given.
     */
    private var formats: List<FormatNode>? = null
    /**
     * insertImage dereferences this with !!, so it must be set, for example by setFormats, before
     * an image is inserted.
     */
    var formatter: RichTextFormatter? = null
    /**
     * Holds pixels, not sp, because fields apply it with COMPLEX_UNIT_PX. The 14sp default is
     * replaced by the styled dimension in init.
     */
    private var textSize = context.spToPx(14F)

    /**
     * Works as a set by equality: every add is guarded by contains, so an equal AttachmentData is
     * tracked and announced to the callback only once.
     */
    val attachments: ArrayList<AttachmentData> by lazy { ArrayList<AttachmentData>() }
    private val hint: String?

    init {
        // Attributes are read by position (0 text size, 1 hint, 2 min lines), and the TypedArray
        // must be recycled once they are read.
        val a = context.obtainStyledAttributes(attrs, R.styleable.EditTextFormattingView, 0, 0)
        hint = a.getString(1)
        minLines = a.getInt(2, 0)
        // This is read before the first field is created below, so that field gets the styled
        // size.
        textSize = a.getDimension(0, context.spToPx(14F))
        a.recycle()
        // Vertical order is document order, which toJson and the index arithmetic in insertImage
        // rely on.
        orientation = VERTICAL
        addView(createTextField())
    }

    /**
     * Does nothing; onTextChanged does the reacting.
     */
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /** An upload's result: the uploaded data takes the local image's place; a failed one keeps it. */
    override fun onResult(uploaded: AttachmentData?, progressListener: ProgressListener, source: AttachmentData) {
        if (uploaded != null) replaceAttachment(source, uploaded)
    }

    /**
     * Adds an image to the gallery or single image at index. Example: if child 2 is a single image
     * A, adding B replaces it with a gallery [A, B] at index 2. A text field at index gets no
     * image, and only onFormatCleared is called.
     */
    fun addImageAt(uri: Uri, index: Int) {
        // If the bounds can't be read, width and height fall back to 0.
        val options = context.decodeImageBounds(uri)
        val url = uri.toString()
        val attachment =
            AttachmentData(width = options?.outWidth ?: 0, height = options?.outHeight ?: 0, url = url)
        val imageFormat = AttachmentState(attachment, false, false, true)
        when (val view = getChildAt(index)) {
            is ImageFormatsView -> {
                // A gallery may hold a null list; a fresh ArrayList lets the add below take
                // effect.
                if (view.imageFormats == null) {
                    view.imageFormats = arrayListOf()
                }
                (view.imageFormats as? ArrayList<AttachmentState>)?.add(imageFormat)
                // The gallery must refresh before findFormatView can return the view for the new
                // state.
                view.refresh()
                if (!attachments.contains(attachment)) {
                    attachments.add(attachment)
                    val childAt = view.findFormatView(imageFormat)
                    childAt?.let { view -> callback?.insertAttachment(attachment, this, view) }
                }
            }
            is AttachmentView -> {
                // A single image without state leaves the layout unchanged and returns before
                // onFormatCleared.
                val prevField = view.imageFormat ?: return
                val formats = mutableListOf(prevField, imageFormat)
                // The single image is removed first so that the gallery built below can go in at
                // the same index.
                removeViewAt(index)
                val imageGroup = createImageGroup(formats)
                if (!attachments.contains(attachment)) {
                    attachments.add(attachment)
                    val childAt = imageGroup.findFormatView(imageFormat)
                    childAt?.let { view -> callback?.insertAttachment(attachment, this, view) }
                }
                addView(imageGroup, index)
            }
        }
        callback?.onFormatCleared()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        callback?.onFormatCleared()
    }

    /**
     * Produces {"type":"doc","content":[...]} with one node per text field, image or gallery, in
     * child order, or null when no child added a node. Other child types are skipped.
     */
    fun toJson(): JSONObject? {
        val json = JSONArray()
        var i = 0
        children.forEach { child ->
            val nextIndex = i + 1
            when (child) {
                is LibEditText -> {
                    // A text field asks for a trailing line break only when the next child is not
                    // an image, there is more than one child and it is not the last. Example:
                    // [text, text] gives true then false, and [text, image, text] gives false for
                    // both fields.
                    val nextView = getChildAt(nextIndex)
                    val needLineBreak =
                        nextView !is AttachmentView && nextView !is ImageFormatsView
                    child.serializeInto(
                        json, needLineBreak && childCount > 1 && i < childCount - 1
                    )
                }
                is AttachmentView -> {
                    val format = child.imageFormat
                    format?.let {
                        val imageJson = JSONObject()
                        val array = JSONArray()
                        val imageField = JSONObject()
                        // Uses the attachment's name, or else the part of the url after its last
                        // "/" passed through toImageName.
                        val filename = it.attachment.name
                            ?: it.attachment.url.substringAfterLast("/").toImageName()
                        array.put(imageField.put("image", filename))
                        // A single image is written with the same image node shape as a gallery,
                        // as a one-element "images" array.
                        json.put(
                            JSONObject().put("type", "image")
                                .put("attrs", imageJson.put("images", array))
                        )
                    }
                }
                is ImageFormatsView -> {
                    // A gallery with a null list adds no node.
                    val formats = child.imageFormats
                    if (formats != null) {
                        val imageJson = JSONObject()
                        val array = JSONArray()
                        formats.forEach {
                            val imageField = JSONObject()
                            val filename = it.attachment.name
                                ?: it.attachment.url.substringAfterLast("/").toImageName()
                            array.put(imageField.put("image", filename))
                        }
                        json.put(
                            JSONObject().put("type", "image")
                                .put("attrs", imageJson.put("images", array))
                        )
                    }
                }
            }
            // forEach gives no index, so i tracks the current child's position for the next-view
            // lookup above.
            i = nextIndex
        }
        if (json.length() > 0) {
            return JSONObject().put("type", "doc").put("content", json)
        }
        return null
    }

    /**
     * Content is set only when both formats and formatter are given. Otherwise the field shows the
     * hint, and any formats passed without a formatter are ignored. Passing formats at all, even
     * an empty list, turns off minLines.
     */
    fun createTextField(
        formats: List<FormatNode>? = null, formatter: RichTextFormatter? = null
    ): LibEditText {
        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val field = LibEditText(context, null)
        field.layoutParams = lp
        field.setLinkTextColor(context.themeColor(android.R.attr.textColorPrimary))
        field.setHintTextColor(context.themeColor(R.attr.appThemeHintTextPrimaryColor))
        field.setPadding(16.dp, field.paddingTop, 16.dp, field.paddingBottom)
        field.background = null
        field.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        field.gravity = Gravity.START
        // The back-reference and toolbar link the field to this layout and the current toolbar.
        field.editTextFormatting = this
        field.editorToolbar = editorToolbar
        field.minLines = if (formats == null) minLines else 0
        // This layout is a listener on every field it builds, so any edit in any field reaches
        // onFormatCleared.
        field.addTextChangedListener(this)
        if (formatter != null && formats != null) {
            field.setFormattedContent(formats, formatter)
        } else {
            field.hint = hint
        }
        return field
    }

    /**
     * Builds a gallery view for the given states, with 6dp vertical margins and 12dp side padding
     * that content can draw into.
     */
    fun createImageGroup(imageFormats: List<AttachmentState>?): ImageFormatsView {
        val imageField = ImageFormatsView(context)
        val lp =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.topMargin = imageField.context.dpToPx(6)
        lp.bottomMargin = imageField.context.dpToPx(6)
        imageField.layoutParams = lp
        imageField.editTextFormattingView = this
        imageField.clipToPadding = false
        imageField.setPadding(
            imageField.context.dpToPx(12),
            imageField.paddingTop,
            imageField.context.dpToPx(12),
            imageField.paddingBottom
        )
        imageField.isHorizontalScrollBarEnabled = false
        imageField.imageFormats = imageFormats
        // Passes the position of the lambda's argument among this layout's children to the
        // callback, or -1 if it is not a child.
        imageField.onAddInGallery = { callback?.onHeadingLevelChanged(children.indexOf(it)) }
        imageField.onRemoveImage = createRemoveImageAction()
        return imageField
    }

    /**
     * Scales only the height so that the image fits the current measured width minus 16dp on each
     * side. Example: a field width of 1000px and a 2000x1500 image give a coefficient of 0.75 and
     * a height of 750px. An image that already fits keeps its own height.
     */
    fun createImageField(imageFormat: AttachmentState): AttachmentView {
        val padding = context.dpToPx(16)
        val originalWidth = imageFormat.attachment.width
        val originalHeight = imageFormat.attachment.height
        var height = originalHeight
        val fieldWidth = measuredWidth - (2 * padding)
        if (originalWidth > fieldWidth) {
            val coefficient = originalHeight.toDouble() / originalWidth.toDouble()
            height = (coefficient * fieldWidth).toInt()
        }
        val imageField = AttachmentView(context)
        val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        lp.topMargin = context.dpToPx(6)
        lp.bottomMargin = context.dpToPx(6)
        // The side margins match the padding subtracted above, so the scaled height lines up with
        // the width the view actually gets.
        lp.marginStart = padding
        lp.marginEnd = padding
        lp.gravity = Gravity.CENTER
        imageField.layoutParams = lp
        imageField.editTextFormattingView = this
        imageField.imageFormat = imageFormat
        imageField.onOptionsClick = createStandAloneOptionsAction()
        imageField.setOnClickListener(ActionClickListener(this, 9, imageFormat))
        return imageField
    }

    fun insertImage(uri: Uri, viewIndex: Int, lineIndex: Int) {
        var leaveEmptyField = false
        var formatList: List<FormatNode>? = null
        // A child that is not a text field leaves formatList null, so no text is rebuilt around
        // the image.
        val targetEditText = getChildAt(viewIndex)?.takeIf { it is LibEditText } as? LibEditText

        formatList = targetEditText?.mFormats
        if (formatList != null) {
            when (val item = formatList.elementAtOrNull(lineIndex)) {
                is ItemsWithJson -> {
                    // An empty ItemsWithJson line at the split point is dropped, and it can only
                    // be dropped if the list is an ArrayList. The indices after it shift down by
                    // one.
                    if (item.items.isNullOrEmpty() && formatList is ArrayList) {
                        formatList.removeAt(lineIndex)
                    }
                }
                else -> Unit
            }
        }

        // When nothing, or an image, follows the field, an empty field is kept after the new image
        // so that text can still be typed there.
        when (getChildAt(viewIndex + 1)) {
            null, is AttachmentView, is ImageFormatsView -> leaveEmptyField = true
        }

        // Every view goes in at the same index, so the trailing text is added first
        // and the leading text last.
        val index = viewIndex
        // A viewIndex of -1 changes nothing.
        if (viewIndex != -1) {
            removeViewAt(index)
            // Trailing text exists only when lineIndex is before the last line. If it is the last
            // line, all lines go into the leading field.
            if (!formatList.isNullOrEmpty() && lineIndex < formatList.size - 1) {
                val trailingFormats = formatList.subList(lineIndex, formatList.size)
                val newTextField = createTextField(trailingFormats, formatter!!)
                addView(newTextField, index)
            } else if (leaveEmptyField) {
                val trailingFormats = mutableListOf<FormatNode>()
                val newTextField = createTextField(trailingFormats, formatter!!)
                addView(newTextField, index)
            }

            val options = context.decodeImageBounds(uri)
            val url = uri.toString()
            val attachment =
                AttachmentData(width = options?.outWidth ?: 0, height = options?.outHeight ?: 0, url = url)
            val imageFormat = AttachmentState(attachment, false, false, true)
            val childView = createImageField(imageFormat)
            // The callback hears of the attachment only the first time an equal one is tracked.
            if (!attachments.contains(attachment)) {
                attachments.add(attachment)
                callback?.insertAttachment(attachment, this, childView)
            }
            addView(childView, index)
            // An empty or null line list adds no leading field, so the image becomes the first of
            // the new views.
            if (!formatList.isNullOrEmpty()) {
                val list =
                    if (lineIndex < formatList.size - 1) formatList.subList(0, lineIndex) else formatList
                addView(createTextField(list, formatter!!), index)
            }
            callback?.onFormatCleared()
        }
    }

    /**
     * Counts each text character as one, each single image as one and each gallery as its number
     * of images, or one if its list is null. Example: "hello", a gallery of 3 and one image give
     * 9.
     */
    val countCharacters: Int
        get() {
            val view = children
            var count = 0
            view.forEach {
                when (it) {
                    is LibEditText -> {
                        count += it.text?.length ?: 0
                    }
                    is ImageFormatsView -> {
                        val gallery = it.imageFormats?.size ?: 1
                        count += gallery
                    }
                    is AttachmentView -> {
                        val image = 1
                        count += image
                    }
                }
            }
            return count
        }

    /**
     * Scans the current children for the attachment, so the caller must already have taken it out
     * of its view. Otherwise it is still found and stays tracked.
     */
    fun removeAttachment(imageFormat: AttachmentData?) {
        callback?.onAttachmentInserted(imageFormat)
        var isStillUsed = false
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: throw IndexOutOfBoundsException()
            val isMatch = when (child) {
                is ImageFormatsView -> {
                    val attachments = child.imageFormats
                    // Matching is by equality. An equal attachment still shown in another gallery
                    // or image keeps it tracked.
                    attachments?.find { it.attachment == imageFormat } != null
                }
                is AttachmentView -> {
                    val attachment = child.imageFormat?.attachment
                    attachment == imageFormat
                }
                else -> false
            }
            if (!isMatch) continue
            isStillUsed = true
            break
        }
        callback?.onFormatCleared()
        // Only when no child holds it is it removed from the list and reported through
        // onAttachmentRemoved.
        if (!isStillUsed) {
            attachments.remove(imageFormat)
            callback?.onAttachmentRemoved(imageFormat)
        }
    }

    /**
     * Changes each gallery or single image state that holds prevAttachment so that it holds
     * attachmentData instead, changing those states in place. The list then tracks the new data
     * once.
     */
    fun replaceAttachment(prevAttachment: AttachmentData?, attachmentData: AttachmentData) {
        attachments.remove(prevAttachment)
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: throw IndexOutOfBoundsException()
            when (child) {
                is ImageFormatsView -> {
                    val attachments = child.imageFormats
                    if (attachments != null) {
                        // Only the first match in each gallery is changed.
                        val position = attachments.indexOfFirst { it.attachment == prevAttachment }
                        position.takeIf { it != -1 }?.let {
                            val element = attachments[it]
                            element.attachment = attachmentData
                            (attachments as? ArrayList<AttachmentState>)?.set(it, element)
                        }
                    }
                }
                is AttachmentView -> {
                    val attachment = child.imageFormat?.attachment
                    if (attachment == prevAttachment) {
                        child.imageFormat!!.attachment = attachmentData
                    }
                }
            }
        }
        if (!attachments.contains(attachmentData)) {
            attachments.add(attachmentData)
        }
    }

    /**
     * Rebuilds all children from formats. Text nodes are collected into a buffer, which becomes a
     * field whenever an image or gallery comes next. Example: [p1, img, p2, p3] gives field [p1],
     * the image, then field [p2, p3].
     */
    fun setFormats(formats: List<FormatNode>, formatter: RichTextFormatter) {
        this.formats = formats
        this.formatter = formatter
        // The toolbar's listeners are cleared before the old fields are removed.
        editorToolbar?.listeners?.clear()
        removeAllViews()
        // A list whose only node is an ItemsWithJson is unwrapped to that node's items.
        val json = if (this.formats?.size == 1 && this.formats?.firstOrNull() is ItemsWithJson) {
            (this.formats?.firstOrNull() as ItemsWithJson).items
        } else {
            this.formats
        }
        json?.let {
            val buffer = mutableListOf<FormatNode>()
            var isFormattedContent = false
            (parent as? ViewGroup)?.clearFocus()
            for ((index, node) in json.withIndex()) {
                when (node) {
                    is AttachmentState -> {
                        if (buffer.isNotEmpty()) {
                            addView(createTextField(buffer, formatter))
                        }
                        addView(createImageField(node))
                        buffer.clear()
                        isFormattedContent = true
                    }
                    is GalleryNode -> {
                        if (buffer.isNotEmpty()) {
                            addView(createTextField(buffer, formatter))
                        }
                        (node.items as List<AttachmentState>?)?.let {
                            addView(createImageGroup(it))
                        }
                        buffer.clear()
                        isFormattedContent = true
                    }
                    else -> {
                        // After an image, text is held in the buffer until the last node, which
                        // flushes it into one field.
                        if (isFormattedContent && index >= json.size - 1) {
                            buffer.add(node)
                            addView(createTextField(buffer, formatter))
                            buffer.clear()
                        } else {
                            buffer.add(node)
                        }
                    }
                }
            }
            // A trailing field is added when there was no image at all, so an empty list still
            // gets a field, or when the list ends with an image. Because of the first check,
            // last() is never called on an empty list.
            if (!isFormattedContent || (json.last() is GalleryNode || json.last() is AttachmentState)) {
                addView(createTextField(buffer, formatter))
            }
        }
        callback?.onFormatCleared()
    }

    /** The characters of the text fields, as [countWords] counts their words. */
    fun countCharacters(): Int = children.filterIsInstance<LibEditText>().sumOf { it.text?.length ?: 0 }

    /**
     * Counts the runs of non-whitespace in each non-empty text field, so "one  two\nthree" counts
     * 3. Images and galleries add nothing.
     */
    fun countWords(): Int {
        var count = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: throw IndexOutOfBoundsException()
            when (child) {
                is LibEditText -> {
                    if (!child.text.isNullOrEmpty()) {
                        child.text?.trim()?.split("\\s+".toRegex())?.size?.run { count += this }
                    }
                }
            }
        }
        return count
    }

    companion object {
        const val INITIAL_VALUE: Int = 0x0
    }
}
