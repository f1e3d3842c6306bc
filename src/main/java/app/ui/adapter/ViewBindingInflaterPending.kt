package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ButtonBinding2
import app.ui.binding.DetailBinding
import app.ui.binding.EditorBinding2
import app.ui.binding.FrameBinding
import app.ui.binding.GridMediaBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.LoadingIndicatorBinding
import app.ui.binding.TextViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import np.NPFog
import ru.zenvavo.ui.widgets.CoverImageView
import ru.zenvavo.ui.widgets.FormattingView
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView
import ru.zenvavo.ui.widgets.edittext.EditorToolbarView

// ViewBindingInflater's kinds 3 and 7, moved word for word: the bindings they build exist in
// no file (DetailBinding, EditorBinding2). Their rows are the collection editor's name and description
// field and the collection page's header. This file stays out.
internal fun ViewBindingInflater.invokePending(kind: Int, layoutInflater: LayoutInflater, group: ViewGroup): Any {
        return when (kind) {
            3 -> {
                // Same pattern as kind 2: `id` tracks the child being looked up so the failure
                // names it. The root must be a LinearLayout.
                val view = layoutInflater.inflate(NPFog.d(2071641827), group, false)
                var id = 2131362250
                val formatting = ViewBindings.findChildViewById<FormattingView>(view, 2131362250)
                if (formatting != null) {
                    id = 2131362483
                    if ((ViewBindings.findChildViewById<LinearLayout>(view, 2131362483)) != null) {
                        id = 2131362848
                        val firstText = ViewBindings.findChildViewById<TextView>(view, 2131362848)
                        if (firstText != null) {
                            id = 2131362891
                            val secondText = ViewBindings.findChildViewById<TextView>(view, 2131362891)
                            if (secondText != null) {
                                id = 2131362895
                                val thirdText = ViewBindings.findChildViewById<TextView>(view, 2131362895)
                                if (thirdText != null) {
                                    id = 2131362987
                                    val fourthText = ViewBindings.findChildViewById<TextView>(view, 2131362987)
                                    if (fourthText != null) {
                                        return DetailBinding(
                                            view as LinearLayout, formatting,
                                            firstText, secondText, thirdText, fourthText
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }

            7 -> {
                // Same lookup chain as the kinds above. All five children must exist before
                // EditorBinding2 is built on a LinearLayout root.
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

            else -> throw IllegalStateException("kind $kind")
        }
}
