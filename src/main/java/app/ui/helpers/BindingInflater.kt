/*
 * Each enum constant is a factory function that inflates one row layout and returns the binding
 * for it. The kind value picks the layout, the child views to look up and the binding class.
 * Inflation never attaches the view to the container, so the caller decides when to add it. Any
 * missing child view stops construction with an error that names the missing resource.
 */
package app.ui.helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import np.NPFog
import ru.zenvavo.ui.widgets.ThreeStateCheckbox
import app.ui.binding.ButtonBinding
import app.ui.binding.ChapterListBinding
import app.ui.binding.RateBinding
import app.ui.binding.ThreeStateBinding

/**
 * Because the enum implements the function type, a constant can be passed wherever a
 * (LayoutInflater, ViewGroup) factory is expected and then invoked directly.
 */
enum class BindingInflater(val kind: Int) : (LayoutInflater, ViewGroup) -> Any {

    CHECKBOX_ROW(0),
    EDIT_ROW(1),
    CARD_ROW(2),
    BUTTON_ROW(3);

    /**
     * Every kind other than 0, 1 and 2 takes the else branch, so BUTTON_ROW relies on its value 3
     * falling through to it. Each branch casts the inflated root to a specific layout class, so a
     * layout whose root is of another type fails with a ClassCastException.
     */
    override fun invoke(inflater: LayoutInflater, container: ViewGroup): Any = when (kind) {
        0 -> {
            val view = inflater.inflate(NPFog.d(2071641772), container, false)
            val stateDrawable: ImageView =
                androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(view, 2131361977) ?: missingViewError(view, 2131361977)
            val selectableListState: ThreeStateCheckbox =
                androidx.viewbinding.ViewBindings.findChildViewById<ThreeStateCheckbox>(view, 2131362092) ?: missingViewError(view, 2131362092)
            val selectableListTitle: TextView =
                androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362848) ?: missingViewError(view, 2131362848)
            ThreeStateBinding(
                view as ConstraintLayout,
                stateDrawable,
                selectableListState,
                selectableListTitle
            )
        }
        1 -> {
            val view = inflater.inflate(NPFog.d(2071641811), container, false)
            val chapterInput: TextInputEditText =
                androidx.viewbinding.ViewBindings.findChildViewById<TextInputEditText>(view, 2131362210) ?: missingViewError(view, 2131362210)
            val volumeInput: TextInputEditText =
                androidx.viewbinding.ViewBindings.findChildViewById<TextInputEditText>(view, 2131362213) ?: missingViewError(view, 2131362213)
            val selectableListTitle: TextView =
                androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362848) ?: missingViewError(view, 2131362848)
            RateBinding(
                view as ConstraintLayout,
                chapterInput,
                volumeInput,
                selectableListTitle
            )
        }
        2 -> {
            val view = inflater.inflate(NPFog.d(2071641808), container, false)
            val a11ySelectableListSelectedStateDescription: TextView =
                androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362891) ?: missingViewError(view, 2131362891)
            val a11ySelectableListUnselectedStateDescription: TextView =
                androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362973) ?: missingViewError(view, 2131362973)
            ChapterListBinding(
                view as MaterialCardView,
                a11ySelectableListSelectedStateDescription,
                a11ySelectableListUnselectedStateDescription
            )
        }
        else -> {
            val view = inflater.inflate(NPFog.d(2071641809), container, false)
            val delegateClear: MaterialButton =
                androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361932) ?: missingViewError(view, 2131361932)
            val selectTextTitle: TextView =
                androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362848) ?: missingViewError(view, 2131362848)
            ButtonBinding(
                view as LinearLayout,
                delegateClear,
                selectTextTitle
            )
        }
    }

    /**
     * Declared as returning Nothing so it can stand on the right of the elvis operator and still
     * let each lookup be typed as non-null.
     */
    private fun missingViewError(view: View, id: Int): Nothing =
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
