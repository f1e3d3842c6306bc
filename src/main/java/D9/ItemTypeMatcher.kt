package D9

import app.list.FooterItem
import app.model2.EndOfListItem
import kotlin.jvm.internal.Lambda

// Tells whether a list item belongs to the delegate selected by kind; arity is the lambda's (3).
class ItemTypeMatcher(arity: Int, private val kind: Int) : Lambda<Boolean>(arity), Function3<Any?, List<*>, Int, Boolean> {
    /**
     * The collection and position are ignored; the match depends only on the item's runtime type.
     */
    override fun invoke(item: Any?, collection: List<*>, position: Int): Boolean {
        return when (kind) {
            0 -> {
                item is BanItem
            }

            1 -> {
                item is LabelItem
            }

            2 -> {
                item is FooterItem
            }

            else -> {
                // Every kind other than 0, 1 and 2 falls back to this check.
                item is EndOfListItem
            }
        }
    }
}
