/*
 * Runs one of several one-argument callbacks chosen by kind, with owner, source and extra carrying
 * what that kind needs. Kind 2 applies an action to a view inside an EditTextFormattingView and
 * then dismisses the PopupWindow held in the extra ObjectRef. A kind above 2 binds a description
 * row: it shows or hides the item's key rendered from HTML, adds a pre-draw listener and sets the
 * visibility of the tag chips.
 */
package app.reader.branches

import android.view.View
import android.widget.PopupWindow
import androidx.core.view.children
import app.editor.AttachmentView
import app.html.spans.HtmlRenderer
import app.model2.ChipGroupPreDrawListener
import app.text.links2.TextLinkifier
import app.ui.binding.ExpandableTextBinding as DescriptionBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as DelegateViewHolder
import app.ui.presenter.MediaViewCallbacks
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView
import ru.zenvavo.ui.widgets.edittext.LibEditText
import java.util.ArrayList

class ItemActionFunction(
    val owner: Any?,
    val source: Any?,
    val extra: Any?,
    val kind: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            // Kinds 0 (a menu item's action) and 1 (a chapter branch's background) wait in
            // ItemActionFunctionPending.kt on MenuItemAction, ChapterBranchesHolder and BackgroundBinder.
            0, 1 -> throw IllegalStateException("kind $kind")

            2 -> {
                // The argument is the action id: 0 reports a heading level, 1 removes the view,
                // and any other id changes nothing but still dismisses the popup.
                val actionId = (value as Number).toInt()
                val view = source as View
                val editText = owner as EditTextFormattingView

                when (actionId) {
                    0 -> {
                        // The index passed is the view's position among the editor's children, or
                        // -1 if it is not a child; nothing is called when no callback is set.
                        editText.callback?.onHeadingLevelChanged(
                            editText.children.indexOfFirst { view == it }
                        )
                    }

                    1 -> {
                        // getChildAt returns null outside the child range, so the merge happens
                        // only when text fields sit on both sides of the view.
                        val indexOfView = editText.children.indexOfFirst { view == it }
                        val first = editText.getChildAt(indexOfView - 1) as? LibEditText
                        val second = editText.getChildAt(indexOfView + 1) as? LibEditText
                        if (first != null && second != null) {
                            JSONArray().apply {
                                first.serializeInto(this, false)
                                second.serializeInto(this, false)
                            }

                            // With children [A, V, B] and V at 1: A is removed, the new field N
                            // goes in at 0 giving [N, V, B], B at 2 is removed and then V, leaving
                            // [N].
                            editText.removeViewAt(indexOfView - 1)
                            editText.addView(
                                editText.createTextField(
                                    second.mFormats ?: ArrayList(),
                                    editText.formatter
                                ),
                                indexOfView - 1
                            )
                            editText.removeViewAt(indexOfView + 1)
                        }

                        // The view is detached before its attachment is dropped: removeAttachment
                        // keeps an attachment that a view still shows.
                        editText.removeView(view)
                        if (view is AttachmentView && view.imageFormat != null) {
                            editText.removeAttachment(view.imageFormat!!.attachment)
                        }
                    }
                }

                ((extra as Ref.ObjectRef<*>).element as PopupWindow?)?.dismiss()
            }

            else -> {
                // The argument is only checked to be a List, and its contents are not read; any
                // other value throws ClassCastException.
                value as List<*>
                val holder = owner as DelegateViewHolder<DescriptionItem, DescriptionBinding>
                val binding = holder.binding
                val textView = binding.textView
                // The two negations cancel, so the text hides when the item is flagged or its key
                // is null or empty, and otherwise shows the rendered key with links added.
                textView.visibility =
                    if (holder.item.flagged || !holder.item.key.isNullOrEmpty().not()) View.GONE else View.VISIBLE

                if (textView.visibility == View.VISIBLE) {
                    textView.text = (source as HtmlRenderer).fromHtml(holder.item.key!!)
                    TextLinkifier.linkify(holder.context, textView, true)
                }

                // A new pre-draw listener is added on every call.
                textView.viewTreeObserver.addOnPreDrawListener(
                    ChipGroupPreDrawListener(
                        binding,
                        holder,
                        extra as MediaViewCallbacks
                    )
                )

                // The tag chips are hidden only when the item has no filters and no filterId.
                val shouldHide = holder.item.filters.isNullOrEmpty() && holder.item.filterId == null
                binding.chipGroupTags.visibility = if (shouldHide) View.GONE else View.VISIBLE
            }
        }
    }
}
