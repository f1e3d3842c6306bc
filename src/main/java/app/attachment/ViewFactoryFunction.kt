/*
 * Produces a value on demand according to kind: 0 builds the item adapter with a kind 0 reorder
 * callback, 1 dismisses and clears the controls sheet, and any other kind builds a span size
 * lookup.
 */
package app.attachment

import app.ui.adapter.CollectionItemAdapter
import app.ui.binding.LayoutToolbarBinding
import app.text.links.HeaderSpanSizeLookup

class ViewFactoryFunction(
    private val owner: CollectionEditFragment,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val insetsFunction = ReorderInsetsFunction(owner, 0)
                CollectionItemAdapter(owner, owner, insetsFunction)
            }
            1 -> {
                owner.controlsSheet?.dismiss()
                owner.controlsSheet = null
                Unit
            }
            else -> {
                val recyclerView = (owner.binding!! as LayoutToolbarBinding).recyclerView
                // Reads owner.adapter, so the adapter must exist before this kind is invoked.
                HeaderSpanSizeLookup(
                    recyclerView,
                    owner.adapter,
                    intArrayOf(16, 17)
                )
            }
        }
    }
}
