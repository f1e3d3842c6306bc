/*
 * Single-argument callbacks chosen by kind. Kinds 0, 1 and 3, and any value above 4, cast the
 * argument to ViewGroup and return a LayoutInflater for its context. Kind 2 adjusts a text row
 * holder and binds it, and kind 4 does nothing.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.download.ui.BindingAction
import app.ui.binding.TextViewBinding
import delegates.DelegateViewHolder

class DelegateFactory (val kind: Int) : Function1<Any, Any> {

override fun invoke(p1: Any): Any {
return when (kind){
0 -> LayoutInflater.from((p1 as ViewGroup).context)
1 -> LayoutInflater.from((p1 as ViewGroup).context)
2 -> {
var viewHolder = p1 as DelegateViewHolder
var binding = viewHolder.binding as TextViewBinding
var view = binding.root
// Only the top padding is replaced; left, right and bottom keep their current values.
var padding = android.support.v4.media.session.a_2.u(56)
view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom())

viewHolder.bind(BindingAction(p1, 15))
Unit
}

3 -> LayoutInflater.from((p1 as ViewGroup).context)
4 -> Unit

else -> LayoutInflater.from((p1 as ViewGroup).context)
}
}


companion object {
val headerDelegate = DelegateFactory(0)
val  mediaDelegate = DelegateFactory(1)
val sourceDelegate = DelegateFactory(2)
val userDelegate = DelegateFactory(3)
val teamDelegate = DelegateFactory(4)
val labelDelegate = DelegateFactory(5)
}

}
