package app.ui.adapter

import android.support.v4.media.session.a_2
import app.richtext.RichTextFormatter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

// DelegateBinderFactory's kind 5, moved word for word: FormattedTextBinder is ItemBindingUpdater (its payload 0,
// pending) and app.richtext.RichTextFormatter has no allowQuotes. No row reaches it: its row, a CollectionRef,
// is made only by app/collection/CollectionStateCollector.kt (out), and its binding, ViewBindingInflater 3,
// waits in ViewBindingInflaterPending.kt. This file stays out.
internal fun DelegateBinderFactory.invokePending(kind: Int, argument: Any?): Any {
        when (kind) {
            5 -> {
                val holder = argument as AdapterDelegateViewBindingViewHolder<*, *>
                val context = holder.context
                a_2.u(10)
                val formatter = RichTextFormatter(context)
                formatter.allowImages = false
                formatter.allowSpoilers = false
                formatter.allowLinks = true
                formatter.allowQuotes = true
                // The formatter flags are set before the binder receives the formatter, so the
                // binder starts with links and quotes on and images and spoilers off.
                holder.bind(FormattedTextBinder(holder, formatter, 0))
            }

        }
        return Unit
}
