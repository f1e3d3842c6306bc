package app.chapter.ui

import items.PageItem
import kotlin.jvm.internal.Lambda

/** Tells which of the reader pager's items a row delegate takes: kind 6, its pages. */
class ItemMatchers(arity: Int, private val kind: Int) : Lambda<Boolean>(arity), Function3<Any, List<Any>, Int, Boolean> {
    override fun invoke(item: Any, items: List<Any>, position: Int): Boolean = when (kind) {
        6 -> item is PageItem
        else -> throw IllegalStateException("kind $kind")
    }
}
