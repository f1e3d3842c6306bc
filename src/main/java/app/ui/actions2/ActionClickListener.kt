package app.ui.actions2

import android.view.View
import app.ui.binding.PagePickerBinding
import app.attachment2.AttachmentState
import app.editor.ToolbarItem
import app.util2.CommonUtils
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView
import ru.zenvavo.ui.widgets.edittext.EditorToolbarView
import ru.zenvavo.ui.widgets.edittext.LibEditText

/**
 * Click listener shared by several screens; [kind] selects which action runs for [owner] and [data].
 */
class ActionClickListener(
    val owner: Any?,
    val kind: Int,
    val data: Any?
) : View.OnClickListener {
    /**
     * The owner and data types depend on kind, and each branch casts them directly, so a listener
     * built with a mismatched pair throws ClassCastException on click. Any kind above 12 falls
     * through to the person-list branch.
     */
    override fun onClick(v: View?) {
        when (kind) {
            // Kinds 0, 1, 3-8, 11, 12 and the person-list else wait in ActionClickListenerPending.kt
            2 -> {
                val dialog = owner as PagePickerDialogFragment
                val binding = data as PagePickerBinding
                // The slider value is read before dismiss. The listener is optional, but the
                // dialog is always dismissed.
                dialog.listener?.onPagePicked(binding.picker.value)
                dialog.dismiss()
            }

            9 -> {
                val view = owner as EditTextFormattingView
                val attachment = data as AttachmentState
                view.context.startActivity(
                    CommonUtils.createImageViewerIntent(
                        view.context,
                        listOf(attachment.getUrl()),
                        0,
                        false
                    )
                )
            }

            10 -> {
                val toolbar = owner as EditorToolbarView
                val item = data as ToolbarItem
                // Every registered listener must be a LibEditText. All of them get the same style.
                for (listener in toolbar.listeners) {
                    (listener as LibEditText).applyStyle(item.style)
                }
            }
        }
    }
}
