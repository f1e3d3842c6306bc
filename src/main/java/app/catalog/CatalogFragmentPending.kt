package app.catalog

// A piece of CatalogFragment moved word for word: it waits on CatalogPresenter.handleMessage,
// which exists nowhere (showMessage shows nothing meanwhile). It goes back into the fragment when
// that comes in; this file stays out.
internal class CatalogFragmentPending(val fragment: CatalogFragment) {
    // showMessage(msgId):
    fun showMessage(msgId: String) = with(fragment) {
        viewModel.handleMessage(msgId)
    }
}
