/*
 * Creates the view binding for a list row type. The kind passed to the constructor picks which
 * binding to inflate, and the companion keeps one shared instance for each kind from 0 to 6. Kind
 * 1 inflates its layout by hand and builds ButtonTextBinding from two child views it looks up. If
 * either view is missing, it throws NullPointerException with that view's resource name.
 */
package app.list.items

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.google.android.material.button.MaterialButton

import np.NPFog

import app.ui.binding.ButtonTextBinding
import app.ui.binding.CardActionBinding
import app.ui.binding.CoverCardBinding
import app.ui.binding.LoadingBinding
import app.ui.binding.LoadingIndicatorBinding

class LayoutInflaterFactory(private val kind: Int) : (LayoutInflater, ViewGroup) -> ViewBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): ViewBinding {
        // Kinds 0, 5 and any value not listed all inflate CardActionBinding.
        return when (kind) {
            0 -> CardActionBinding.inflate(inflater, parent)
            1 -> {
                // attachToRoot is false, so the row view comes back detached, as a RecyclerView
                // holder requires; parent only supplies the layout params.
                val view = inflater.inflate(NPFog.d(2071641797), parent, false)
                // Id of the child view being looked up, reported if it is missing.
                var id = 2131361932
                val button = androidx.viewbinding.ViewBindings.findChildViewById<MaterialButton>(view, 2131361932)
                // The lookups run in order, and id is reassigned before each one, so the error
                // names the first view not found. If the button is missing, the text view is never
                // searched.
                if (button != null) {
                    id = 2131362848
                    val text = androidx.viewbinding.ViewBindings.findChildViewById<TextView>(view, 2131362848)
                    if (text != null) {
                        // The root is cast to LinearLayout, so a layout with any other root type
                        // throws ClassCastException here.
                        return ButtonTextBinding(view as LinearLayout, button, text)
                    }
                }
                val resourceName = view.resources.getResourceName(id)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            2 -> LoadingBinding.inflate(inflater, parent)
            3 -> LoadingIndicatorBinding.inflate(inflater, parent)
            4 -> CoverCardBinding.inflate(inflater, parent)
            5 -> CardActionBinding.inflate(inflater, parent)
            else -> CardActionBinding.inflate(inflater, parent)
        }
    }

    /**
     * The only state a factory holds is its immutable kind, so one instance can serve every
     * delegate that asks for that kind.
     */
    companion object {
        val buttonsInflater: LayoutInflaterFactory = LayoutInflaterFactory(0)
        val dialogInflater: LayoutInflaterFactory = LayoutInflaterFactory(1)
        val chipInflater: LayoutInflaterFactory = LayoutInflaterFactory(2)
        val tabInflater: LayoutInflaterFactory = LayoutInflaterFactory(3)
        val toolbarInflater: LayoutInflaterFactory = LayoutInflaterFactory(4)
        val listInflater: LayoutInflaterFactory = LayoutInflaterFactory(5)
        val pagerInflater: LayoutInflaterFactory = LayoutInflaterFactory(6)
    }
}
