package ui.base

import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.navigation.router
import app.helpers.ThemeColors

/** A screen whose view is the ViewBinding [T] that [createBinding] inflates. */
abstract class BaseFragment<T : ViewBinding> : Fragment(), GeneratedComponentManager<Any> {

    private val componentManager by lazy { FragmentComponentManager(this) }

    /** This screen's fragment component (Hilt's), below its activity's. */
    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** View models come from the component's factory, as Hilt's fragment bases hand them on. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    private var _binding: T? = null

    /** The view's binding, from onCreateView until onDestroyView. */
    val binding: T
        get() = checkNotNull(_binding) { "binding is used outside the view's lifetime" }

    /** Whether the view's binding exists (from onCreateView until onDestroyView). */
    fun hasBinding(): Boolean = _binding != null

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): T

    /** Sets up the views of a binding just created. */
    open fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {}

    /** This many dp in pixels. */
    val Int.dp: Int
        get() = android.support.v4.media.session.a_2.u(this)

    /** The colour that the theme attribute [attr] holds in this screen's context. */
    fun resolveColor(attr: Int): Int = ThemeColors.resolveColor(requireContext(), attr)

    /**
     * Hands [listener] the insets of the window inset types [typeMask] (WindowInsetsCompat.Type
     * bits, e.g. 7 for the status, navigation and caption bars) each time the insets reach [view].
     */
    fun applyWindowInsets(view: View, typeMask: Int, listener: (Insets) -> Unit) =
        applyInsets(view, typeMask) { _, insets, _ -> listener(insets) }

    /**
     * Hands [listener] the insets of the [types] (WindowInsetsCompat.Type bits) each time the
     * window's insets reach [view], with the keyboard's height as the third value.
     */
    fun applyInsets(view: View, types: Int, listener: (View, Insets, Any) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            listener(v, insets.getInsets(types), insets.getInsets(WindowInsetsCompat.Type.ime()).bottom)
            insets
        }
    }

    /** Closes this screen: its router goes back one screen in the stack it is in. */
    fun navigateBack() {
        router().exit()
    }

    /** A back press the screen handles itself (true), or leaves to its host (false). */
    open fun onBackPressed(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = createBinding(inflater, container)
        onViewInflated(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
