package collections.ui

import app.ui.adapter.CollectionItemAdapter
import collections.ui2.ItemActionListener
import ru.zenvavo.R

// 0: list adapter, 1: column width in pixels, otherwise the owner of the shared view model
class ValueSupplier(val owner: UserCollectionsFragment, val index: Int) : () -> Any {
    override fun invoke(): Any = when (index) {
        // The parent fragment must implement ItemActionListener, or this cast throws.
        0 -> CollectionItemAdapter(owner.requireParentFragment() as ItemActionListener, null, null)
        1 -> owner.resources.getDimension(R.dimen.collection_cover_size).toInt()
        else -> owner.requireParentFragment()
    }
}
