/*
 * Each invocation builds a new FiltersFragment whose arguments hold the tag "catalog". The mode
 * picks a branch, but both branches build the same fragment.
 */
package app.catalog

import android.os.Bundle
import app.ui.helpers.FiltersFragment
import kotlin.jvm.internal.Lambda

class CatalogFragmentFactory(
    arity: Int,
    private val mode: Int
) : Lambda<Any?>(arity), Function0<Any?> {
    override fun invoke(): Any? {
        return when (mode) {
            0 -> FiltersFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "tag",
                        "catalog"
                    )
                }
            }

            else -> FiltersFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "tag",
                        "catalog"
                    )
                }
            }
        }
    }

    /**
     * Two shared zero-arity instances, one for mode 0 and one for mode 1, both producing the same
     * filter fragment.
     */
    companion object {
        @JvmField
        val catalogFactory = CatalogFragmentFactory(0, 0)

        @JvmField
        val catalogFactoryAlt = CatalogFragmentFactory(0, 1)
    }
}
