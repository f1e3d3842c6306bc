/*
 * Creates the view binding for one row type of a list. Each instance holds a kind number, and
 * calling it with an inflater and a parent returns the matching binding as an untyped value. The
 * companion holds one shared instance for each kind from 0 to 8, so callers reuse those instead of
 * constructing new ones. Kinds 0 and 7 both give a TextViewBinding, and kind 2 builds its binding
 * by hand, checking each required child view.
 */
package app.feed.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ButtonBinding2
import app.ui.binding.DetailPanelBinding
import app.ui.binding.FlexButtonBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.ProgressButtonBinding
import app.ui.binding.RulesItemBinding
import app.ui.binding.SingleButtonBinding
import app.ui.binding.TextViewBinding
import com.google.android.material.button.MaterialButton
import np.NPFog

class LayoutInflaterFactory(
    private val kind: Int,
) : Function2<LayoutInflater, ViewGroup, Any> {

    /**
     * The result is typed Any, so the caller must cast it to the binding its kind produces. Every
     * kind outside 0 to 7 yields a ProgressButtonBinding.
     */
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): Any {
        return when (kind) {
            0 -> TextViewBinding.inflate(inflater, parent)
            1 -> FlexButtonBinding.inflate(inflater, parent)
            2 -> {
                // Inflates without attaching to the parent. The layout is then searched for five
                // children in a fixed order, and the first one that is missing stops the build.
                val root = inflater.inflate(NPFog.d(2071641839), parent, false)
                val primary: MaterialButton? = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(root, 2131362041)
                if (primary != null) {
                    val secondary = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(root, 2131362043)
                    if (secondary != null) {
                        val title = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362916)
                        if (title != null) {
                            val counter = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362950)
                            if (counter != null) {
                                val size = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(root, 2131362973)
                                if (size != null) {
                                    // Reached only when all five views exist. The cast requires
                                    // the layout's root to be a ConstraintLayout and throws
                                    // ClassCastException otherwise.
                                    RulesItemBinding(root as ConstraintLayout, primary, secondary, title, counter, size)
                                } else {
                                    // Each failure branch looks up the resource name of the id it
                                    // could not find, so the exception message names that view
                                    // rather than a bare number.
                                    val missingId = 2131362973
                                    val resourceName = root.resources.getResourceName(missingId)
                                    throw NullPointerException("Missing required view with ID: $resourceName")
                                }
                            } else {
                                val missingId = 2131362950
                                val resourceName = root.resources.getResourceName(missingId)
                                throw NullPointerException("Missing required view with ID: $resourceName")
                            }
                        } else {
                            val missingId = 2131362916
                            val resourceName = root.resources.getResourceName(missingId)
                            throw NullPointerException("Missing required view with ID: $resourceName")
                        }
                    } else {
                        val missingId = 2131362043
                        val resourceName = root.resources.getResourceName(missingId)
                        throw NullPointerException("Missing required view with ID: $resourceName")
                    }
                } else {
                    val missingId = 2131362041
                    val resourceName = root.resources.getResourceName(missingId)
                    throw NullPointerException("Missing required view with ID: $resourceName")
                }
            }
            3 -> DetailPanelBinding.inflate(inflater, parent)
            4 -> LoadingBinding.inflate(inflater, parent)
            5 -> SingleButtonBinding.inflate(inflater, parent)
            6 -> ButtonBinding2.inflate(inflater, parent)
            7 -> TextViewBinding.inflate(inflater, parent)
            else -> ProgressButtonBinding.inflate(inflater, parent)
        }
    }

    /**
     * Shared instances keyed by kind. Their names need not match the binding each kind inflates,
     * so check the when above before picking one.
     */
    companion object {
        val rowInflater: LayoutInflaterFactory = LayoutInflaterFactory(0)
        val itemInflater: LayoutInflaterFactory = LayoutInflaterFactory(1)
        val buttonsInflater: LayoutInflaterFactory = LayoutInflaterFactory(2)
        val labelInflater: LayoutInflaterFactory = LayoutInflaterFactory(3)
        val cardInflater: LayoutInflaterFactory = LayoutInflaterFactory(4)
        val chipInflater: LayoutInflaterFactory = LayoutInflaterFactory(5)
        val footerInflater: LayoutInflaterFactory = LayoutInflaterFactory(6)
        val toolbarInflater: LayoutInflaterFactory = LayoutInflaterFactory(7)
        val fallbackInflater: LayoutInflaterFactory = LayoutInflaterFactory(8)
    }
}
