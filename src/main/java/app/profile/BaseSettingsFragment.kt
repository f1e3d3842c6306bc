package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import ui.base.BaseBottomSheetFragment

/**
 * A settings sheet: its binding comes from [inflateBinding], its views are set up in
 * [setupStorageInfo], and [setThemeStyle] picks the sheet's dialog theme.
 */
abstract class BaseSettingsFragment<T : ViewBinding> : BaseBottomSheetFragment<T>() {
    private var themeStyle = 0

    /** The dialog theme of the sheet; 0 keeps the default one. */
    override fun setThemeStyle(style: Int) {
        themeStyle = style
    }

    override fun getTheme(): Int = if (themeStyle != 0) themeStyle else super.getTheme()

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): T

    /** Sets up the views of the binding just inflated. */
    open fun setupStorageInfo(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {}

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): T = inflateBinding(inflater, container)

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        setupStorageInfo(inflater, container, savedInstanceState)

    /** How the host draws the navigation bar under this sheet. */
    open val navigationStyle: Int
        get() = 0

    open val isStatusBarTranslucent: Boolean
        get() = false

    open val hasBottomNavigation: Boolean
        get() = false
}
