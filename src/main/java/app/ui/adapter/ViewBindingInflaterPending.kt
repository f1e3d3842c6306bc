/*
 * Builds a row's view binding from an inflater and a parent. For kind 3 it inflates a layout
 * without attaching it to the parent, looks up six child views by id in a fixed order, and returns
 * a DetailBinding holding the LinearLayout root and five of those children. Any other kind throws
 * IllegalStateException. A missing child makes it throw NullPointerException naming the first id
 * that was not found.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ButtonBinding2
import app.ui.binding.DetailBinding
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

// ViewBindingInflater's kind 3, moved word for word: the binding it builds, DetailBinding, exists in
// no file. Its row is the collection page's header. This file stays out.
internal fun ViewBindingInflater.invokePending(kind: Int, layoutInflater: LayoutInflater, group: ViewGroup): Any {
        return when (kind) {
            3 -> {
                // Same pattern as kind 2: `id` tracks the child being looked up so the failure
                // names it. The root must be a LinearLayout.
                val view = layoutInflater.inflate(NPFog.d(2071641827), group, false)
                // id is set to each lookup's id just before that lookup runs, so when a lookup
                // returns null the throw below still holds that id. For example, if the formatting
                // view is found but the LinearLayout is not, the message names the LinearLayout's
                // id rather than the formatting view's.
                var id = 2131362250
                val formatting = ViewBindings.findChildViewById<FormattingView>(view, 2131362250)
                if (formatting != null) {
                    id = 2131362483
                    // The LinearLayout is only checked for presence, and the binding does not keep
                    // it.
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
                                        // This is reached only after all six lookups succeed, and
                                        // the four TextViews are passed in the order they were
                                        // looked up.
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
                // getResourceName turns the integer id into its resource name for the message, and
                // it throws Resources.NotFoundException itself if the id is unknown.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }

            else -> throw IllegalStateException("kind $kind")
        }
}
