/*
 * Lazy initializer that creates a new FilterResultsFragment on each call.
 */
package app.ui.helpers

object FragmentFactory : Function0<FilterResultsFragment> {
    override fun invoke(): FilterResultsFragment {
        return FilterResultsFragment()
    }
}
