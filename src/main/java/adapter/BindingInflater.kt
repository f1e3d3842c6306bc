/*
 * Builds a view binding from a layout inflater and a parent, with the binding chosen by kind: 0
 * builds a MediaCardBinding by hand, 1 a TextViewBinding, 2 a LoadingIndicatorBinding, and any
 * other value a SearchCardBinding. Instances implement Function2, so they can be passed wherever
 * an (inflater, parent) to binding factory is expected. The companion keeps one shared instance
 * per kind.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.LoadingIndicatorBinding
import app.ui.binding.MediaCardBinding
import app.ui.binding.SearchCardBinding
import app.ui.binding.TextViewBinding
import com.google.android.material.button.MaterialButton
import np.NPFog
import ru.zenvavo.ui.widgets.CoverImageView

class BindingInflater(val kind: Int) : Function2<LayoutInflater , ViewGroup  ,  Any> {

override fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup ): Any {
return when (kind) {
0 ->  {
// Inflated with attachToRoot false, so the view is not added to parent here. The root is later
// cast to ConstraintLayout.
val rootView = layoutInflater.inflate(NPFog.d(2071641816), parent, false)
// id always holds the id of the last lookup, so a failed lookup leaves the missing view's id here
// for the error message.
var id = 2131361972
var button = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(rootView, 2131361972)

// Stays null unless every nested lookup below succeeds; the nesting stops at the first child that
// is not found.
var mediaCard : MediaCardBinding? = null
if (button != null) {
id = 2131362315
var imageView = androidx.viewbinding.ViewBindings.findChildViewById<CoverImageView>(rootView, 2131362315)

if (imageView != null) {
// Throws ClassCastException if the inflated root is not a ConstraintLayout.
var constraintLayout = rootView as ConstraintLayout
id = 2131362515
var linlayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(rootView, 2131362515)
if (linlayout != null) {
id = 2131362938
var textView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362938)
if (textView != null) {
id = 2131362943
var textView1 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362943)
if (textView1 != null) {
id = 2131362972
var textView2 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362972)
if (textView2 != null) {
id = 2131362973
var textView3 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, 2131362973)
if (textView3 != null) {
mediaCard = MediaCardBinding(constraintLayout, button, imageView, textView, textView1, textView2, textView3, )

}
}
}
}
}
}
}
// Example: if the image lookup returns null, id still holds 2131362315, and that resource's name
// goes into the thrown message.
val result = mediaCard
if (result == null) {
var resourceName = rootView.getResources().getResourceName(id)
throw NullPointerException("Missing required view with ID: ".plus(resourceName))
}
result
}
1 -> TextViewBinding.inflate(layoutInflater, parent)
2 -> LoadingIndicatorBinding.inflate(layoutInflater, parent)

else -> {
SearchCardBinding.inflate(layoutInflater, parent)
}
}
}


/**
 * Only kind selects the binding: cardDelegate builds the media card, listDelegate the
 * TextViewBinding, textDelegate the loading indicator, and chipDelegate (kind 3) the search card
 * through the else branch.
 */
companion object {
    val cardDelegate = BindingInflater(0)
    val listDelegate = BindingInflater(1)
    val textDelegate =  BindingInflater(2)
    val chipDelegate =  BindingInflater(3)
    }

}
