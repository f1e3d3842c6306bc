/*
 * Reacts to catalog state changes. Modes 0 to 3 take a query or sort-order value and reload the
 * catalog by calling setLoading(true). Any other mode takes a Boolean and moves the progress bar.
 */
package app.catalog

import android.view.ViewGroup
import app.filter.SortOrder
import ru.zenvavo.R

class CatalogStateObserver<T : Any?>(
    private val fragment: CatalogFragment,
    private val mode: Int,
) : Function1<T, Unit> {
    override fun invoke(value: T) {
        when (mode) {
            0 -> {
                val q = value as String?
                fragment.setLoading(true)
            }

            1 -> {
                val query = value as String?
                fragment.setLoading(true)
            }

            2 -> {
                val query = value as String?
                fragment.setLoading(true)
            }

            3 -> {
                val sortOrder = value as SortOrder?
                fragment.setLoading(true)
            }

            else -> {
                val shouldScroll = value as Boolean
                val viewRoot = fragment.binding.progressBar
                val lParams = viewRoot.layoutParams as ViewGroup.MarginLayoutParams
                // The Boolean true sets the bottom margin to margin_medium, truncated to whole
                // pixels, and false sets it to 0.
                lParams.bottomMargin =
                    if (!shouldScroll) 0 else fragment.resources.getDimension(R.dimen.margin_medium)
                        .toInt()
                // The params are assigned back so the changed margin takes effect in layout.
                viewRoot.layoutParams = lParams
            }
        }
    }
}
