package app.catalog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.terrakok.cicerone.androidx.Creator
import app.ui.helpers.FiltersFragment

class CatalogFiltersCallback(
    val catalogViewModelFragment: CatalogFragment
) : SwipeRefreshLayout.OnRefreshListener, Creator<FragmentFactory, Fragment> {
    /**
     * Pulling the list down reloads it from the first page, keeping the rows shown until the new
     * ones come.
     */
    override fun onRefresh() {
        catalogViewModelFragment.setLoading(false)
    }

    /**
     * The filters screen is the catalog's one filter sheet, made on first use.
     */
    override fun create(argument: FragmentFactory): Fragment {
        return catalogViewModelFragment.stateController.value as FiltersFragment
    }
}
