package app.favourite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.recycler.EndlessScrollListener
import ui.base.BaseFragment

/**
 * The person page's base: a [BaseFragment] over the binding [T] whose subclass names its view
 * model [VM] and its list's adapter, and sets up its views in [onBindingCreated].
 */
abstract class BaseBindingFragment<T : ViewBinding, VM : ViewModel> : BaseFragment<T>() {

    abstract val viewModel: VM

    abstract val adapter: RecyclerView.Adapter<*>

    /** The list's load-more listener, once the subclass has made it. */
    var scrollListener: EndlessScrollListener? = null

    /** The binding, from onCreateView until onDestroyView. */
    fun requireBinding(): T = binding

    open fun onBindingCreated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {}

    final override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        onBindingCreated(inflater, container, savedInstanceState)

    /** Hands [listener] the window's insets each time they reach [view]; what it returns goes on to the children. */
    @Suppress("UNUSED_PARAMETER")
    fun applyInsetsListener(view: View, types: Int, listener: (View, WindowInsetsCompat) -> WindowInsetsCompat) =
        ViewCompat.setOnApplyWindowInsetsListener(view, listener)
}
