package app.chapter.ui

import items.PageItem
import app.ui.reader.RootItem
import kotlin.jvm.internal.Lambda

/** Tells which of the reader pager's items a row delegate takes: kind 6, its pages; kind 8, a page with its comments. */
class ItemMatchers(arity: Int, private val kind: Int) : Lambda<Boolean>(arity), Function3<Any, List<Any>, Int, Boolean> {
    override fun invoke(item: Any, items: List<Any>, position: Int): Boolean = when (kind) {
        6 -> item is PageItem
        8 -> item is RootItem
        else -> throw IllegalStateException("kind $kind")
    }
}
