package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import ui.base.BaseBottomSheetFragment

/**
 * The bottom-sheet base of ReviewSettingsSheet, written from it: ui.base.BaseBottomSheetFragment
 * under the names that the sheet overrides and calls (its style, full height, opening state,
 * dragging, inflating and setting up its views).
 */
abstract class BaseBottomSheet<T : ViewBinding> : BaseBottomSheetFragment<T>() {

    /** The sheet's dialog takes the theme [styleRes]. */
    fun setStyleRes(styleRes: Int) = setThemeStyle(styleRes)

    /** Whether the sheet fills the window's height rather than wrapping its content. */
    open fun isFullHeight(): Boolean = false

    /** The BottomSheetBehavior state the sheet opens in. */
    open fun initialState(): Int = collapsedState

    /** Whether the sheet can be dragged. */
    open fun isDraggable(): Boolean = true

    abstract fun inflateBinding(inflater: LayoutInflater, group: ViewGroup?): ViewBinding

    abstract fun setupViews(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?)

    override val isWrapHeight: Boolean
        get() = !isFullHeight()

    override fun getInitialState(): Int = initialState()

    @Suppress("UNCHECKED_CAST")
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): T = inflateBinding(inflater, container) as T

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        setupViews(inflater, container, savedInstanceState)

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.isDraggable = isDraggable()
    }
}
