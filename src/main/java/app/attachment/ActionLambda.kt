/*
 * Applies one edit to the view model's blocks, chosen by kind, then publishes state: 0 clears one
 * block's items, 1 removes a block, and others reset the list and set the type.
 */
package app.attachment

import app.collection2.CollectionBlock
import collections.ui2.SectionType

class ActionLambda(
    private val owner: CollectionEditFragment,
    private val index: Int,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val vm = owner.viewModel
                vm.items[index].items = null
                vm.publishState()
            }
            1 -> {
                val vm = owner.viewModel
                vm.items.removeAt(index)
                vm.publishState()
            }
            else -> {
                val vm = owner.viewModel
                vm.items = arrayListOf(CollectionBlock())
                vm.publishState()
                // Here index is a SectionType ordinal, not a block position, and an out-of-range
                // value throws.
                owner.viewModel.collectionType = SectionType.values()[index]
                owner.viewModel.publishState()
                owner.controlsSheet?.dismiss()
                owner.controlsSheet = null
            }
        }
    }
}
