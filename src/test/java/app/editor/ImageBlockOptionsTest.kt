package app.editor

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.PopupWindow
import app.reader.branches.ItemActionFunction
import app.richtext.RichTextFormatter
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView
import ru.zenvavo.ui.widgets.edittext.LibEditText

/**
 * The options popup of a standalone image block (createStandAloneOptionsAction) reads its item
 * titles through NPFog.d and the image views their colours, so neither can show here; the test
 * hands the popup's item ids to its listener, ItemActionFunction kind 2, as the popup does.
 */
@RunWith(RobolectricTestRunner::class)
class ImageBlockOptionsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Base_Theme_Lib)

    @Test
    fun deletingABlockJoinsTheTextAroundItAndAddInGalleryNamesItsPlace() {
        val editor = EditTextFormattingView(context, null)
        editor.formatter = RichTextFormatter(context)
        var galleryAt = -2
        editor.callback = object : EditorCallbacks {
            override fun bindFormattingView(formattingView: EditTextFormattingView) {}
            override fun onSelectionChanged(selStart: Int, selEnd: Int) {}
            override fun onAttachmentInserted(data: ru.zenvavo.client.formatting.json.model.AttachmentData?) {}
            override fun onAttachmentRemoved(data: ru.zenvavo.client.formatting.json.model.AttachmentData?) {}
            override fun onHeadingLevelChanged(level: Int) { galleryAt = level }
            override fun onFormatCleared() {}
            override fun insertAttachment(
                data: ru.zenvavo.client.formatting.json.model.AttachmentData?,
                listener: AttachmentListener?,
                progressListener: ProgressListener?
            ) {}
        }
        (editor.getChildAt(0) as LibEditText).setText("Before")
        val block = View(context)
        editor.addView(block)
        editor.addView(editor.createTextField().apply { setText("after") })
        val popup = Ref.ObjectRef<PopupWindow>()

        // Item 0, "create gallery", asks the host for an image to add at the block's place.
        ItemActionFunction(editor, block, popup, 2).invoke(0)
        assertEquals(1, galleryAt)

        // Item 1, "delete block": the block goes and the two text fields become one.
        ItemActionFunction(editor, block, popup, 2).invoke(1)
        assertEquals(1, editor.childCount)
        assertEquals("Before\nafter", (editor.getChildAt(0) as LibEditText).text.toString())
    }
}
