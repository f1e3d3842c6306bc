/*
 * Supplies lazy values for FilterResultsFragment, with the kind chosen by the caller. Kind 0
 * builds the results adapter from the parent's preferences under the key "main". Kind 1 returns
 * the parent fragment cast to FiltersFragment. Any other kind builds the grid span lookup.
 */
package app.ui.helpers


class FilterLazyProvider2(val fragment: FilterResultsFragment,
val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val filtersFragment = fragment.filtersFragment
                val prefs = filtersFragment.flowPreferences
                val filtersInstance = fragment.filtersFragment
                return FilterAdapter(prefs, filtersInstance, "main")
            }
            1 -> {
                return fragment.parentFragment as FiltersFragment
            }
            else -> {
                // Returns null until the view binding exists, so the span lookup is only built
                // with a live RecyclerView.
                if (!fragment.hasBinding()) {
                    return null
                }
                val recyclerView = fragment.binding.recyclerView

                return FilterSpanSizeLookup(
                    recyclerView, fragment.adapter, 1
                )
            }
        }
    }
}
