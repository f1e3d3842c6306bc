/*
 * Builds, on each call, one of three values for a MediaListFragment, chosen by caseIndex: a
 * FavouriteAdapter, a HeaderSpanSizeLookup, or the fragment's activity.
 */
package app.folders.sync

import adapter.FavouriteAdapter
import app.text.links.HeaderSpanSizeLookup
import app.ui.binding.RecyclerListBinding

class ProfileLazyProvider(
    private val owner: MediaListFragment,
    private val caseIndex: Int,
) : Function0<Any> {
    override fun invoke(): Any = when (caseIndex) {
        0 -> {
            FavouriteAdapter(
                owner,
                owner,
            )
        }
        // Reads the fragment's binding and adapter, so it needs a created view. Any index other
        // than 0 or 1 returns the activity.
        1 -> {
            HeaderSpanSizeLookup(
                (owner.binding as RecyclerListBinding).recyclerView,
                owner.getAdapter(),
                intArrayOf(40),
            )
        }
        else -> {
            owner.requireActivity()
        }
    }
}
