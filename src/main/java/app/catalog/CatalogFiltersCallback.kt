package app.catalog

import androidx.fragment.app.B_2
import androidx.fragment.app.O_2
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
    override fun provide(scope: O_2): B_2 {
        return catalogViewModelFragment.stateController.value as FiltersFragment
    }
}
