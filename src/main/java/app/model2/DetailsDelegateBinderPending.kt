// Kind 1 of DetailsDelegateBinder (the title page header's info rows), moved out word for word: it hands
// each row to app.bindings.BindingAction tag 16, that class's else (the class is out with its DivKit tags),
// which reads FilterBarBinding (the row's TwoPanelBinding), guide.GuideHost and app.filters.FilterClickHandler
// (in no file) and posts DispatchRunnable's pending search-guide tooltip. It goes back when BindingAction's
// tag 16 is in; this file stays out of the build.
package app.model2

import app.bindings.BindingAction
import app.ui.adapter.LongClickAction
import app.ui.binding.TwoPanelBinding

internal fun DetailsDelegateBinder.pendingCase(p1: Any?): Any? {
        val holder = p1 as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>
        when (kind) {
            else -> {
                // Each holder gets its own reference, shared by the action registered below.
                val databeanRef = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                val s = holder.l as TwoPanelBinding
                s.rootView.setOnLongClickListener(LongClickAction(
                    holder,
                    callback,
                    1
                ))
                holder.f(
                    BindingAction(holder, preferences, databeanRef, lifecycleOwner, callback, 16)
                )
            }
        }
        return Unit
}
