/*
 * Turns one argument into a value for one of fifteen row kinds fixed at construction. For every
 * kind but 10 the argument must be the parent ViewGroup, and the result is a LayoutInflater built
 * from its context, ready to pass to BindingInflater. Kind 10 instead takes a View and returns a
 * Boolean. A null or wrongly typed argument makes the cast throw.
 */
package app.chapter.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.zenvavo.ui.reader.widgets.ReaderPageLayout

class ViewHolderFactory(private val type: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (type) {
            0 -> LayoutInflater.from((p1 as ViewGroup).context)
            1 -> LayoutInflater.from((p1 as ViewGroup).context)
            2 -> LayoutInflater.from((p1 as ViewGroup).context)
            3 -> LayoutInflater.from((p1 as ViewGroup).context)
            4 -> LayoutInflater.from((p1 as ViewGroup).context)
            // kinds 5 and 12 (the comments list's loading and text rows): in ViewHolderFactoryPending.kt
            6 -> LayoutInflater.from((p1 as ViewGroup).context)
            7 -> LayoutInflater.from((p1 as ViewGroup).context)
            8 -> LayoutInflater.from((p1 as ViewGroup).context)
            9 -> LayoutInflater.from((p1 as ViewGroup).context)
            // Returns true only when the view is a ReaderPageLayout, so callers of kind 10 must
            // treat the result as a Boolean. Kinds 5, 12 and 14, and any value not listed, take
            // the else branch and get an inflater.
            10 -> {
                val view = p1 as View
                view is ReaderPageLayout
            }

            11 -> LayoutInflater.from((p1 as ViewGroup).context)
            13 -> LayoutInflater.from((p1 as ViewGroup).context)
            else -> LayoutInflater.from((p1 as ViewGroup).context)
        }
    }

    companion object {
        @JvmField
        val viewFactory0 = ViewHolderFactory(0)
        @JvmField
        val viewFactory1 = ViewHolderFactory(1)
        @JvmField
        val viewFactory2 = ViewHolderFactory(2)
        @JvmField
        val viewFactory3 = ViewHolderFactory(3)
        @JvmField
        val viewFactory4 = ViewHolderFactory(4)
        @JvmField
        val viewFactory5 = ViewHolderFactory(5)
        @JvmField
        val viewFactory6 = ViewHolderFactory(6)
        @JvmField
        val viewFactory7 = ViewHolderFactory(7)
        @JvmField
        val viewFactory8 = ViewHolderFactory(8)
        @JvmField
        val viewFactory9 = ViewHolderFactory(9)
        @JvmField
        val viewFactory10 = ViewHolderFactory(10)
        @JvmField
        val viewFactory11 = ViewHolderFactory(11)
        @JvmField
        val viewFactory12 = ViewHolderFactory(12)
        @JvmField
        val viewFactory13 = ViewHolderFactory(13)
        @JvmField
        val viewFactory14 = ViewHolderFactory(14)
    }
}
