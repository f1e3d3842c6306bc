/*
 * Maps an integer code to a view-binding factory that is called as (LayoutInflater, ViewGroup) ->
 * ViewBinding. Five codes call generated inflate helpers, while code 2 inflates its layout by hand
 * and binds four children, throwing if any one is absent. The companion holds one shared instance
 * for each code from 0 to 5, and TeamAdapterDelegates passes them to ColumnBinding together with
 * matching TeamItemTypeMatcher codes.
 */
package app.team.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.ui.binding.BookItemBinding
import app.ui.binding.ButtonLabelBinding
import app.ui.binding.LabelItemBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.MaterialCardBinding
import app.ui.binding.TextViewBinding
import ru.zenvavo.R
import com.google.android.material.card.MaterialCardView
import np.NPFog

public class BindingInflater(private val type: Int) : Function2<LayoutInflater, ViewGroup, ViewBinding> {

    override fun invoke(layoutInflater: LayoutInflater, viewGroup: ViewGroup): ViewBinding {
        return when (type) {
            0 -> TextViewBinding.inflate(layoutInflater, viewGroup)
            1 -> LoadingBinding.inflate(layoutInflater, viewGroup)
            2 -> {
                // The layout is inflated with attachToRoot false, so the parent only supplies
                // layout params; the layout id comes from NPFog.d.
                val rootView = layoutInflater.inflate(NPFog.d(2071641774), viewGroup, false)
                // Holds the id of the view being looked up, reported if it is missing
                var missingId = R.id.thumbnailView
                val thumbnailView = androidx.viewbinding.ViewBindings.findChildViewById<ImageView>(rootView, R.id.thumbnailView)
                if (thumbnailView != null) {
                    // missingId moves forward before each lookup, so the exception names the first
                    // child that was not found; textLayout is checked but not kept.
                    missingId = R.id.textLayout
                    if (androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.textLayout) != null) {
                        missingId = R.id.textView
                        val textView = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, R.id.textView)
                        if (textView != null) {
                            missingId = R.id.textView2
                            val textView2 = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(rootView, R.id.textView2)
                            if (textView2 != null) {
                                // The root must be a MaterialCardView, or this cast throws
                                // ClassCastException.
                                return LabelItemBinding(rootView as MaterialCardView, thumbnailView, textView, textView2)
                            }
                        }
                    }
                }
                // Reached only when one of the lookups returns null.
                throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(missingId)}")
            }
            3 -> ButtonLabelBinding.inflate(layoutInflater, viewGroup)
            4 -> MaterialCardBinding.inflate(layoutInflater, viewGroup)
            else -> BookItemBinding.inflate(layoutInflater, viewGroup)
        }
    }

    /**
     * The names do not follow the binding each one builds: headerInflater gives TextViewBinding,
     * itemInflater LoadingBinding, loadingInflater ButtonLabelBinding, emptyInflater
     * MaterialCardBinding, and errorInflater BookItemBinding through the else branch.
     */
    internal companion object {
        internal val headerInflater = BindingInflater(type = 0)

        internal val itemInflater = BindingInflater(type = 1)

        internal val footerInflater = BindingInflater(type = 2)

        internal val loadingInflater = BindingInflater(type = 3)

        internal val emptyInflater = BindingInflater(type = 4)

        internal val errorInflater = BindingInflater(type = 5)
    }
}
