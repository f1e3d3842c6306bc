/*
 * Provides view-binding inflater lambdas for the feed adapter: each shared instance fixes a kind,
 * and invoke takes a LayoutInflater and a parent ViewGroup. Kinds 0 and 2 inflate a
 * TextViewBinding. Kind 1 inflates a card layout without attaching it to the parent and builds a
 * CardViewBinding by hand from three looked-up children.
 */
package app.ui.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.CardViewBinding
import app.ui.binding.TextViewBinding
import com.google.android.material.card.MaterialCardView
import kotlin.jvm.internal.Lambda
import np.NPFog

class InflaterFactory(arity: Int, private val kind: Int) : Lambda<Any?>(arity), Function2<Any?, Any?, Any?> {

    companion object {
        @JvmField
        val textViewInflater = InflaterFactory(2, 0)
        @JvmField
        val cardViewInflater = InflaterFactory(2, 1)
        @JvmField
        val otherTextViewInflater = InflaterFactory(2, 2)
    }

    override fun invoke(p1: Any?, p2: Any?): Any {
        val inflater = p1 as LayoutInflater
        val group = p2 as ViewGroup
        when (kind) {
            0 -> return TextViewBinding.inflate(inflater, group)
            1 -> {
                // Inflates the card layout and checks that every required child view is present
                val view = inflater.inflate(NPFog.d(2071641813), group, false)
                // id tracks the child currently being looked up, so when a lookup fails the error
                // names the view that was missing.
                var id = 2131362472
                if ((androidx.viewbinding.ViewBindings.findChildViewById<LinearLayout>(view, 2131362472)) != null) {
                    id = 2131362965
                    val title = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362965)
                    if (title != null) {
                        id = 2131362973
                        val subtitle = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362973)
                        if (subtitle != null) {
                            // The root view must be a MaterialCardView, or this cast throws.
                            return CardViewBinding(view as MaterialCardView, title, subtitle)
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(id)
                // A missing child surfaces as a NullPointerException naming the resource, not as a
                // null result.
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
            else -> return TextViewBinding.inflate(inflater, group)
        }
    }
}
