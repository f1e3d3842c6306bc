package ui.base

import android.content.res.Configuration
import android.graphics.Rect
import android.view.MenuItem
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

    /** The content's binding; throws before [bindContentView]. */
    fun requireBinding(): ViewBinding = binding!!

    /** Called with each configuration change the activity handles itself. */
    open fun applyThemeFromConfiguration(newConfig: Configuration) {}

    /** The toolbar's home button; true when the screen handled it. */
    open fun onHomePressed(): Boolean = false

    /** Back: true finishes the screen at once, false goes the usual way (fragments, transitions). */
    open fun allowsFinishOnBack(): Boolean = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyThemeFromConfiguration(newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        item.itemId == android.R.id.home && onHomePressed() || super.onOptionsItemSelected(item)

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (allowsFinishOnBack()) finish() else super.onBackPressed()
    }
}
