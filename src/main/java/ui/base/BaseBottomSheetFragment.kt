package ui.base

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
abstract class BaseBottomSheetFragment<T : ViewBinding> : BottomSheetDialogFragment() {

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
        sheetDialog.behavior.state = collapsedState
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
