package ui.base

import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet whose view is the ViewBinding [T] that [createBinding] inflates. */
abstract class BaseBottomSheetFragment<T : ViewBinding> : BottomSheetDialogFragment(), GeneratedComponentManager<Any> {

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

    /** Whether the sheet is as tall as its content rather than the expanded and half heights. */
    open val isFitToContents: Boolean = false

    /** The BottomSheetBehavior state the sheet opens in. */
    open val collapsedState: Int = BottomSheetBehavior.STATE_COLLAPSED

    /** Whether the sheet wraps its content's height rather than filling the window's. */
    open val isWrapHeight: Boolean = false

    /** The state the sheet opens in (collapsedState unless a subclass says otherwise). */
    open fun getInitialState(): Int = collapsedState

    /** The collapsed sheet's height; automatic unless a subclass gives one. */
    open fun getPeekHeight(): Int = BottomSheetBehavior.PEEK_HEIGHT_AUTO

    /** Whether the sheet skips its collapsed state when it is dragged down. */
    open fun isSkipCollapsed(): Boolean = false

    /** The sheet's dialog takes the theme [themeResId]. */
    open fun setThemeStyle(themeResId: Int) = setStyle(STYLE_NORMAL, themeResId)

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): T

    /** Sets up the views of a binding just created. */
    open fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {}

    /** The back key closes the sheet unless a subclass does something else with it. */
    open fun onBackPressed() {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = createBinding(inflater, container)
        onViewInflated(inflater, container, savedInstanceState)
        (dialog as? ComponentDialog)?.onBackPressedDispatcher?.addCallback(this) { onBackPressed() }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val sheetDialog = dialog as? BottomSheetDialog ?: return
        if (!isWrapHeight) {
            sheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
                it.layoutParams = it.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
            }
        }
        sheetDialog.behavior.isFitToContents = isFitToContents
        sheetDialog.behavior.peekHeight = getPeekHeight()
        sheetDialog.behavior.skipCollapsed = isSkipCollapsed()
        sheetDialog.behavior.state = getInitialState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
