/*
 * Inflaters that turn a LayoutInflater and a parent into the ViewBinding for each row type.
 * FriendsItemInflaters binds its layout by hand: it looks up six required child views in a fixed
 * order and throws with the resource name of the first one missing. The other three call their
 * binding class's own inflate.
 */
package O9

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import app.ui.binding.DateCardBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.LoadingIndicatorBinding
import app.ui.binding.TextViewBinding
import np.NPFog

class FriendsItemInflaters : Function2<LayoutInflater, ViewGroup, ViewBinding> {

    override operator fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup): ViewBinding {
        // The layout id comes from NPFog.d. The view is inflated with attachToRoot false, so it is
        // returned without being added to parent.
        val view = layoutInflater.inflate(NPFog.d(2071641821), parent, false)
        // id of the child view checked last, reported when it is missing
        var id = 2131361940
        // Each lookup runs only if the previous one succeeded, and id is moved forward before it.
        // For example, if both buttons are found but the ImageView is not, id holds 2131362315 and
        // that resource is reported.
        val button = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361940)
        if (button != null) {
            id = 2131361972
            val button2 = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361972)
            if (button2 != null) {
                id = 2131362315
                val imageView = androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(view, 2131362315)
                if (imageView != null) {
                    id = 2131362484
                    val linearLayout = androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362484)
                    if (linearLayout != null) {
                        id = 2131362895
                        val textView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362895)
                        if (textView != null) {
                            id = 2131362935
                            val textView2 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362935)
                            if (textView2 != null) {
                                // The cast requires the layout root to be a FrameLayout; any other
                                // root throws ClassCastException.
                                return DateCardBinding(view as FrameLayout, button, button2, imageView, textView, textView2)
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when some lookup returned null; getResourceName turns the
        // remembered id into a readable name for the message.
        val missingId = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }
}

class LabelInflaters : Function2<LayoutInflater, ViewGroup, ViewBinding> {

    override operator fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup): ViewBinding {
        return TextViewBinding.inflate(layoutInflater, parent)
    }
}

class BannerInflaters : Function2<LayoutInflater, ViewGroup, ViewBinding> {

    override operator fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup): ViewBinding {
        return LoadingBinding.inflate(layoutInflater, parent)
    }
}

class ProgressInflaters : Function2<LayoutInflater, ViewGroup, ViewBinding> {

    override operator fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup): ViewBinding {
        return LoadingIndicatorBinding.inflate(layoutInflater, parent)
    }
}
