package app.ui.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.EmptyBinding
import app.ui.binding.LoadingIndicatorBinding
import app.ui.binding.NotificationItemBinding
import app.ui.binding.TextViewBinding

/** The bindings of the notifications list's rows, one inflater a row type. */
object BindingInflater {
    /** A notification's row. */
    @JvmStatic
    fun getLabelBinder(): (LayoutInflater, ViewGroup) -> Any? = NotificationItemBinding::inflate

    /** The error row, with its retry button. */
    @JvmStatic
    fun getButtonCardBinder(): (LayoutInflater, ViewGroup) -> Any? = EmptyBinding::inflate

    /** The loading row below the items. */
    @JvmStatic
    fun getFooterBinder(): (LayoutInflater, ViewGroup) -> Any? = LoadingIndicatorBinding::inflate

    /** The row of a message, such as the reason the list is empty. */
    @JvmStatic
    fun getTextBinder(): (LayoutInflater, ViewGroup) -> Any? = TextViewBinding::inflate
}
