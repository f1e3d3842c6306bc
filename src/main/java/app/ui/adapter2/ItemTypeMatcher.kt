package app.ui.adapter2

import kotlin.jvm.internal.Lambda

/**
 * Tells whether a notifications list row belongs to the delegate that [kind] selects: 0 the error
 * row, 1 the label (empty message) row, 2 a notification, any other the loading row. The list and
 * position are not read; [arity] is the lambda's (3).
 */
class ItemTypeMatcher(arity: Int, private val kind: Int) : Lambda<Boolean>(arity), Function3<Any?, List<*>, Int, Boolean> {
    override fun invoke(item: Any?, list: List<*>, position: Int): Boolean = when (kind) {
        0 -> item is ErrorStateItem
        1 -> item is LabelItem
        2 -> item is ContentItem
        else -> item is LoadingItem
    }
}
