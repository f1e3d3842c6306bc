package app.ui.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.TextViewBinding
import delegates.DelegateViewHolder

/**
 * The notifications list's row parts beside the bindings: the inflater each row takes from its
 * parent, and the set-up of the loading row (nothing to bind) and of the message row (its title).
 */
object DelegateFactory {
    private val fromParent: (ViewGroup) -> Any? = { parent -> LayoutInflater.from(parent.context) }

    @JvmStatic
    fun getCardFromParent() = fromParent

    @JvmStatic
    fun getLayoutFromParent() = fromParent

    @JvmStatic
    fun getImageFromParent() = fromParent

    @JvmStatic
    fun getLayoutFromParentAlt() = fromParent

    @JvmStatic
    fun getDefaultDelegate(): (DelegateViewHolder) -> Any? = { }

    @JvmStatic
    fun getDelegateWithClick(): (DelegateViewHolder) -> Any? = { holder ->
        holder.bind { (holder.binding as TextViewBinding).rootText.text = (holder.item as LabelItem).title }
    }
}
