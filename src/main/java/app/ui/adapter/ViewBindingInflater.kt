/*
 * Turns an integer kind into a row inflater: given a LayoutInflater and a parent ViewGroup, it
 * inflates one layout and returns its binding object, typed as Any. Most kinds call a binding
 * class's static inflate. Kind 1 wraps the inflated root. Kinds 2, 7 and 8 look up each required
 * child by id in a fixed order and build the binding only when all are present; otherwise they
 * throw with the resource name of the first missing child. The companion holds one shared instance
 * per kind.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ButtonBinding2
import app.ui.binding.ButtonRowBinding3
import app.ui.binding.EditorBinding2
import databinding.ItemEditableBinding as CoverItemBinding
import app.ui.binding.FrameBinding
import app.ui.binding.GridMediaBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.LoadingIndicatorBinding
import app.ui.binding.TextViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.Lambda
import np.NPFog
import ru.zenvavo.ui.widgets.CoverImageView
import ru.zenvavo.ui.widgets.FormattingView
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView
import ru.zenvavo.ui.widgets.edittext.EditorToolbarView

/**
 * `kind` selects which row layout to inflate. Every branch inflates with attachToRoot = false, so
 * the adapter attaches the row itself.
 */
class ViewBindingInflater(
    arity: Int,
    private val kind: Int
) : Lambda<Any>(arity),
    Function2<LayoutInflater, ViewGroup, Any> {
    /**
     * Kinds 0, 9, 12, 13 and every unlisted kind, 14 included, all return a TextViewBinding, so
     * those instances differ only in their kind value.
     */
    override fun invoke(layoutInflater: LayoutInflater, group: ViewGroup): Any {
        return when (kind) {
            0 -> TextViewBinding.inflate(
                layoutInflater,
                group
            )

            1 -> {
                // The root must be a FrameLayout or the cast throws; no children are checked for
                // this layout.
                val view = layoutInflater.inflate(NPFog.d(2071641854), group, false)
                    ?: throw NullPointerException("rootView")
                FrameBinding(view as FrameLayout)
            }

            // Kind 3 (the collection page's header) waits in ViewBindingInflaterPending.kt: the
            // binding it builds (DetailBinding) exists in no file.
            3 -> throw IllegalStateException("kind $kind")

            // A missing child anywhere in this chain skips to the throw below. The checks run in
            // order, so the first absent id is the one reported.
            2 -> {
                val view = layoutInflater.inflate(NPFog.d(2071641829), group, false)
                // Id of the child view looked up last, reported when it is missing
                var id = 2131361972
                val firstButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131361972)
                if (firstButton != null) {
                    id = 2131361985
                    val secondButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131361985)
                    if (secondButton != null) {
                        id = 2131362069
                        // This FrameLayout, like the TextView checked two steps later, must exist,
                        // but neither is passed to the binding.
                        if ((ViewBindings.findChildViewById<FrameLayout>(view, 2131362069)) != null) {
                            id = 2131362315
                            val cover = ViewBindings.findChildViewById<CoverImageView>(view, 2131362315)
                            if (cover != null) {
                                id = 2131362479
                                val layout = ViewBindings.findChildViewById<LinearLayout>(view, 2131362479)
                                if (layout != null) {
                                    id = 2131362881
                                    if ((ViewBindings.findChildViewById<TextView>(view, 2131362881)) != null) {
                                        id = 2131362944
                                        val firstText = ViewBindings.findChildViewById<TextView>(view, 2131362944)
                                        if (firstText != null) {
                                            id = 2131362973
                                            val secondText = ViewBindings.findChildViewById<TextView>(view, 2131362973)
                                            if (secondText != null) {
                                                // Reached only when all eight lookups succeed; the
                                                // root must be a ConstraintLayout.
                                                return CoverItemBinding(
                                                    view as ConstraintLayout, firstButton, secondButton,
                                                    cover, layout, firstText, secondText
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Example: if both buttons are found but the FrameLayout is not, id was last set
                // to 2131362069, so the message names that resource. getResourceName throws
                // Resources.NotFoundException for an id it cannot resolve.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }


            4 -> {
                GridMediaBinding.inflate(layoutInflater, group)
            }

            // Kinds 5 and 6 inflate the same binding class.
            5 -> {
                ButtonBinding2.inflate(layoutInflater, group)
            }

            6 -> {
                ButtonBinding2.inflate(layoutInflater, group)
            }

            8 -> {
                // Needs the same first button id as kind 2, then two more buttons and a text
                // input; all four go into the binding, and the root must be a LinearLayout.
                val view = layoutInflater.inflate(NPFog.d(2071641828), group, false)
                var id = 2131361972
                val firstButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131361972)
                if (firstButton != null) {
                    id = 2131361981
                    val secondButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131361981)
                    if (secondButton != null) {
                        id = 2131362052
                        val thirdButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131362052)
                        if (thirdButton != null) {
                            id = 2131362204
                            val input = ViewBindings.findChildViewById<TextInputEditText>(view, 2131362204)
                            if (input != null) {
                                return ButtonRowBinding3(view as LinearLayout, firstButton, secondButton, thirdButton, input)
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }
            7 -> {
                // Needs five children in this order: formatting view, input, toolbar, layout and
                // text. All five go into the binding, with a LinearLayout root.
                val view = layoutInflater.inflate(NPFog.d(2071641826), group, false)
                var id = 2131362209
                val formatting = ViewBindings.findChildViewById<EditTextFormattingView>(view, 2131362209)
                if (formatting != null) {
                    id = 2131362211
                    val input = ViewBindings.findChildViewById<TextInputEditText>(view, 2131362211)
                    if (input != null) {
                        id = 2131362216
                        val toolbar = ViewBindings.findChildViewById<EditorToolbarView>(view, 2131362216)
                        if (toolbar != null) {
                            id = 2131362273
                            val layout = ViewBindings.findChildViewById<LinearLayout>(view, 2131362273)
                            if (layout != null) {
                                id = 2131362979
                                val text = ViewBindings.findChildViewById<TextView>(view, 2131362979)
                                if (text != null) {
                                    return EditorBinding2(view as LinearLayout, formatting, input, toolbar, layout, text)
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }

            9 -> {
                TextViewBinding.inflate(layoutInflater, group)
            }

            // Kinds 10 and 11 inflate two different loading bindings.
            10 -> {
                LoadingBinding.inflate(layoutInflater, group)
            }

            11 -> {
                LoadingIndicatorBinding.inflate(layoutInflater, group)
            }

            12 -> {
                TextViewBinding.inflate(layoutInflater, group)
            }

            13 -> {
                TextViewBinding.inflate(layoutInflater, group)
            }

            else -> TextViewBinding.inflate(
                layoutInflater,
                group
            )
        }
    }

    /**
     * Holds one shared instance for each kind from 0 to 14, each with arity 2 for Function2. Only
     * the number picks the layout, and the kind 14 instance lands in the else branch.
     */
    companion object {
        val bindingCreator = ViewBindingInflater(2, 0)
        val mediaItemInflater = ViewBindingInflater(2, 1)
        val personItemInflater = ViewBindingInflater(2, 2)
        val albumInflater = ViewBindingInflater(2, 3)
        val sectionInflater = ViewBindingInflater(2, 4)
        val headerInflater = ViewBindingInflater(2, 5)
        val footerInflater = ViewBindingInflater(2, 6)
        val editorInflater = ViewBindingInflater(2, 7)
        val buttonRowInflater = ViewBindingInflater(2, 8)
        val rootInflater = ViewBindingInflater(2, 9)
        val tagInflater = ViewBindingInflater(2, 10)
        val commentInflater = ViewBindingInflater(2, 11)
        val ratingInflater = ViewBindingInflater(2, 12)
        val summaryInflater = ViewBindingInflater(2, 13)
        val emptyInflater = ViewBindingInflater(2, 14)
    }
}
