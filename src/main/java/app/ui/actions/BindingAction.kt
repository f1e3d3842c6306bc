/*
 * Bundles many small callbacks into one function object: owner and arg are captured at
 * construction, kind picks the branch, and the invoke argument is cast to whatever that branch
 * expects. Several branches set up a list row on a view holder, attaching touch, click and text
 * listeners and then registering a callback with holder.bind. Others react to a picked color, a
 * created folder, edited spoiler text or a new state string. Every shown branch returns Unit, and
 * an unhandled kind throws IllegalStateException.
 */
package app.ui.actions

import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import app.adapter.DetailBindingAction
import app.bookmarks.folder.BookmarkFoldersFragment
import app.bookmarks.folder.ColorPickerDialog
import app.bookmarks.folder.FolderPickerFragment
import app.insets.DispatchingClickListener
import app.media.adapter.DragTouchListener
import app.adapters.BindingAction as ListItemBinder
import app.ui.adapter.ItemClickListener as EditClickListener
import app.ui.adapter.LongClickAction as DragLongClickListener
import collections.ui2.ItemActionListener as EditCallbacks
import databinding.ItemEditableBinding
import app.ui.binding.EditorBinding2 as ItemEditorBinding
import app.ui.adapter.ClickAction as ActionClickListener
import app.ui.adapter.ItemBindingUpdater as EditorBinder
import app.editor.EditorCallbacks as EditorCallback
import app.richtext.RichTextFormatter as TextFormatter
import editing.NameTextWatcher
import app.ui.helpers.DialogCallback
import app.ui.helpers.LongClickHandler
import app.ui.binding.FolderPickerBinding
import app.ui.binding.InputDialogBinding
import app.ui.binding.MessageButtonsBinding
import app.ui.binding.SettingsFormBinding
import app.ui.binding.ThreeStateBinding
import app.text.spans2.SpoilerSpan
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import java.util.Locale
import app.comments.CommentsSortType as StatusText
import app.ui.binding.RulesItemBinding as ItemStatusBinding
import com.fredporciuncula.flow.preferences.Preference
import toggles.ToggleStateListener
import ru.zenvavo.client.model.media.Folder

class BindingAction(
    val owner: Any?,
    val kind: Int,
    val arg: Any?
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Kinds 1, 2, 7, 10-14, 17-22, 24, 25, 27, 28 and the else branch wait in BindingActionPending.kt: their types are not in the build.
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (p1 as MutableList<Any?>).add(owner as Int, arg)
                return Unit
            }
            3 -> {
                val holder = p1 as AdapterDelegateViewBindingViewHolder<*, *>
                val binding = holder.binding as MessageButtonsBinding
                binding.imageDrag.setOnTouchListener(DragTouchListener(owner as ItemTouchHelper, holder, 0))
                binding.textName.setOnClickListener(DispatchingClickListener(arg as BookmarkFoldersFragment, 2, holder))
                // The listeners are attached once here; holder.bind then registers
                // DetailBindingAction kind 15, which the adapter-delegates holder runs on each
                // later bind.
                binding.root.setHapticFeedbackEnabled(false)
                holder.bind(DetailBindingAction(holder, 15))
                return Unit
            }
            4 -> {
                val color = (p1 as Number).toInt()
                val binding = owner as SettingsFormBinding
                binding.titleText.setBackgroundTintList(ColorStateList.valueOf(color))
                // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex digits, so
                // 0xFF0000FF becomes #0000ff and any alpha is never shown.
                val hex = String.format("#%06X", 0xFFFFFF and color).lowercase(Locale.ROOT)
                (binding.detailsView as EditText).setText(hex)
                // Tint, hex field and text color all come from the same color value on each call.
                val textColor = ColorPickerDialog.contrastTextColor(color)
                binding.titleText.setTextColor(textColor)
                return Unit
            }
            5 -> {
                val folder = p1 as Folder
                val binding = owner as InputDialogBinding
                binding.editTextName.setText(null as CharSequence?)
                val fragment = arg as BookmarkFoldersFragment
                // When folders is null the folder is not stored, yet submitFolders still runs and
                // the layout is still requested.
                fragment.folders?.add(folder)
                fragment.submitFolders()
                binding.recyclerView.requestLayout()
                return Unit
            }
            6 -> {
                // The folder picker's create (DispatchingClickListener kind 5) succeeded: the name
                // is cleared and the folder buttons are listed again.
                (owner as FolderPickerBinding).nameEdit.setText(null as CharSequence?)
                (arg as FolderPickerFragment).populateFolderButtons()
                return Unit
            }
            8 -> {
                val spoilerText = (p1 as String?)
                // A null or empty string falls back to a fixed default label, so the span is never
                // given an empty label.
                val label = if (spoilerText == null || spoilerText.isEmpty()) "спойлер" else spoilerText
                val metadata = owner as SpoilerSpan
                metadata.spoilerText = label
                val sb = SpannableStringBuilder()
                val view = arg as TextView
                // The current text, spans included, is copied into a new builder and set back, so
                // the TextView takes the text again with the span's changed label.
                sb.append(view.text)
                view.setText(SpannedString(sb))
                return Unit
            }
            9 -> {
                val holder = p1 as AdapterDelegateViewBindingViewHolder<*, *>
                val binding = holder.binding as ThreeStateBinding
                // State changes of the three-state checkbox go to a ToggleStateListener built from
                // the holder, the DialogCallback in owner and the string in arg.
                binding.checkbox.onStateChangedListener = (
                    ToggleStateListener(holder, owner as DialogCallback, arg as String, 0)
                )
                binding.checkbox.setOnLongClickListener(LongClickHandler(0, holder))
                holder.bind(DetailBindingAction(holder, 21))
                return Unit
            }
            15 -> {
                val holderBtn = p1 as AdapterDelegateViewBindingViewHolder<*, *>
                val buttonsBinding = holderBtn.binding as ItemEditableBinding
                val handler = owner as EditCallbacks
                // Here owner is the callbacks object and arg the ItemTouchHelper, the reverse of
                // kind 3, where owner holds the ItemTouchHelper.
                buttonsBinding.root.setOnClickListener(EditClickListener(holderBtn, handler))
                buttonsBinding.buttonDelete.setOnClickListener(EditClickListener(handler, holderBtn, 2))
                val adapter = arg as ItemTouchHelper
                buttonsBinding.buttonDrag.setOnTouchListener(DragTouchListener(adapter, holderBtn, 1))
                buttonsBinding.root.setOnLongClickListener(DragLongClickListener(holderBtn, adapter, 0))
                holderBtn.bind(ListItemBinder(holderBtn, 10))
                return Unit
            }
            16 -> {
                val holderColor = p1 as AdapterDelegateViewBindingViewHolder<*, *>
                val cbContext = holderColor.context
                // This editor allows styles, links and spoilers but not headings; the same
                // formatter object is also given to EditorBinder below, so both share these
                // settings.
                val formatterLayer = TextFormatter(cbContext)
                formatterLayer.allowStyles = true
                formatterLayer.allowHeadings = false
                formatterLayer.allowLinks = true
                formatterLayer.allowSpoilers = true
                val colorBinding = holderColor.binding as ItemEditorBinding
                val colorHandler = arg as EditCallbacks
                colorBinding.buttonRemove.setOnClickListener(ActionClickListener(colorHandler, 2))
                colorBinding.editTextName.addTextChangedListener(NameTextWatcher(colorHandler, holderColor))
                val fmtView = colorBinding.editTextContent
                val cbHost = owner as EditorCallback?
                fmtView.callback = cbHost
                fmtView.editorToolbar = colorBinding.toolbarEditor
                fmtView.formatter = formatterLayer
                // With no callback the editor is still set up, only bindFormattingView is skipped.
                cbHost?.bindFormattingView(fmtView)
                holderColor.bind(EditorBinder(holderColor, formatterLayer, 1))
                return Unit
            }
            23 -> {
                val holder = owner as AdapterDelegateViewBindingViewHolder<*, *>
                (holder.binding as ItemStatusBinding).layoutHeader.setText(
                    holder.getString(((arg as Preference<*>).get() as StatusText).titleRes)
                )
                return Unit
            }
            26 -> {
                val text = p1 as String
                // The string in p1 becomes the accessibility state description of the view in arg,
                // which screen readers announce.
                androidx.core.view.ViewCompat.setStateDescription(arg as View, text)
                return Unit
            }
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
