/*
 * Serves two callbacks chosen by kind: 0 moves an item within one block's list and publishes
 * state, and any other kind applies the top inset as the toolbar's top padding.
 */
package app.attachment

import androidx.core.graphics.Insets
import app.ui.binding.LayoutToolbarBinding

class ReorderInsetsFunction(
    private val owner: CollectionEditFragment,
    private val kind: Int
) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?, third: Any?) {
        when (kind) {
            0 -> {
                val index = (first as Number).toInt()
                val fromPos = (second as Number).toInt()
                val toPos = (third as Number).toInt()
                val vm = owner.viewModel
                // A missing block, or a list that is not an ArrayList, ends the move without
                // publishing.
                val block = vm.items.getOrNull(index) ?: return
                val list = block.items as? ArrayList<Any?> ?: return
                // Moves the item from fromPos to toPos by swapping neighbours one step at a time
                var readPos: Int
                if (fromPos < toPos) {
                    readPos = fromPos
                    while (readPos < toPos) {
                        // list.set returns the old neighbour, which is written back at readPos, so
                        // each step swaps two slots; moving from 1 to 3 over [a,b,c,d] gives
                        // [a,c,d,b].
                        list[readPos] = list.set(readPos + 1, list[readPos])
                        readPos++
                    }
                } else {
                    readPos = fromPos
                    // Moving back stops once toPos is filled: going from 3 to 1 swaps slots 3 and
                    // 2, then slots 2 and 1.
                    val target = toPos + 1
                    while (readPos >= target) {
                        list[readPos] = list.set(readPos - 1, list[readPos])
                        readPos--
                    }
                }
                vm.publishState()
            }
            else -> {
                val insets = second as Insets
                val toolbar = (owner.binding!! as LayoutToolbarBinding).layoutToolbar
                toolbar.setPadding(
                    toolbar.paddingLeft,
                    insets.top,
                    toolbar.paddingRight,
                    toolbar.paddingBottom
                )
            }
        }
    }
}
