package ui.base

import android.graphics.Rect
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding

/** An activity whose content is the ViewBinding handed to [bindContentView]. */
abstract class BaseActivity : AppCompatActivity() {

    /** The content's binding, null until [bindContentView]. */
    var binding: ViewBinding? = null

    fun bindContentView(binding: ViewBinding) {
        this.binding = binding
        setContentView(binding.root)
    }

    /** Hands [listener] the system bars' insets each time the window's insets reach [view]. */
    fun applyWindowInsets(view: View, listener: (View, Insets) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            listener(v, insets.getInsets(WindowInsetsCompat.Type.systemBars()))
            insets
        }
    }

    /**
     * Hands [listener] the insets of the window inset types [typeMask] (WindowInsetsCompat.Type
     * bits, e.g. 7 for the status, navigation and caption bars) each time they reach [view], with
     * the padding [view] had when this was called.
     */
    fun applyInsetsListener(view: View, typeMask: Int, listener: (View, Insets, Rect) -> Unit) {
        val initialPadding = Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            listener(v, insets.getInsets(typeMask), initialPadding)
            insets
        }
    }

    /** Whether the screen follows the black theme instead of the source's usual logo and theme. */
    open fun usesCustomTheme(): Boolean = false
}
