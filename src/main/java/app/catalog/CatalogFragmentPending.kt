package app.catalog

import app.forms.CommentFormRequest
import app.host.formHost
import app.ui.helpers.FiltersFragment

// Pieces of CatalogFragment and CatalogMenuListener moved word for word: they wait on the filter sheet
// (app.ui.helpers.FiltersFragment, out, and CatalogFiltersCallback, which provides it and is the
// swipe-refresh listener) and on CatalogPresenter.handleMessage, which exists nowhere. They go
// back into the fragment when those come in; this file stays out.
internal class CatalogFragmentPending(val fragment: CatalogFragment) {
    private val filtersSheet by lazy { FiltersFragment() }

    // onViewCreated, in with(binding.swipeRefresh):
    fun swipeRefresh() = with(fragment.binding.swipeRefresh) {
            setOnRefreshListener(CatalogFiltersCallback(this@CatalogFragment))
    }

    // onCreateContent (onViewInflated), first:
    fun onCreateContent() = with(fragment) {
        val controlsSheet = filtersSheet
        controlsSheet.listener = viewModel
    }

    // onViewCreated, after android.support.v4.media.session.a_2.e(buttonSort, ...): the filter
    // button opens the filter sheet (CatalogMenuListener's mode 0, below)
    fun buttonFilter(buttonFilter: android.view.View) = with(fragment) {
        buttonFilter.setOnClickListener(CatalogMenuListener(this, 0))
    }

    // CatalogMenuListener.onClick, the first case of when (mode):
    fun menuListener(mode: Int, host: CatalogFragment) {
        when (mode) {
            0 -> formHost(host).e(
                CommentFormRequest(
                    "filters",
                    CatalogFiltersCallback(host),
                    false
                )
            )
        }
    }

    // showMessage(msgId):
    fun showMessage(msgId: String) = with(fragment) {
        viewModel.handleMessage(msgId)
    }
}
