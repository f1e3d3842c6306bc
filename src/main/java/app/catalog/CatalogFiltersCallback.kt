package app.catalog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.content.ContentCommitter
import app.forms.FormCallback
import app.ui.helpers.FiltersFragment

class CatalogFiltersCallback(
    val catalogViewModelFragment: CatalogFragment
) : ContentCommitter, FormCallback {
    /**
     * Committing the filters form stops the refresh indicator.
     */
    override fun commit() {
        catalogViewModelFragment.setRefreshing(false)
    }

    /**
     * Expects stateController to hold a FiltersFragment; any other value throws
     * ClassCastException.
     */
    override fun provide(scope: FragmentFactory): Fragment {
        return catalogViewModelFragment.stateController.value as FiltersFragment
    }
}
