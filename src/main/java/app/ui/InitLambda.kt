/*
 * A no-argument function object whose result depends on type. Type 0 builds a delegates adapter
 * for the media list; any other value launches a background job and returns Unit. The adapter
 * holds eleven ColumnBinding delegates, each joining an inflater, an ItemTypeMatcher, a binder and
 * a factory, and it compares items with a MultiTypeDiffCallback built with 19. Each call builds a
 * new adapter or launches a new job.
 */
package app.ui

import app.adapter.MultiTypeDiffCallback
import app.adapters2.BindingInflater
import app.adapters2.DelegateBinder
import app.adapters2.DelegateFactory
import app.adapters2.ContentAdapter as DelegatesAdapter
import app.adapters2.ItemTypeMatcher
import app.coroutines.launchIn
import app.reader.branches.ColumnBinding
import app.ui.delegates.ButtonsBinder
import app.ui.delegates2.BoundLambda

/**
 * type is fixed at construction and is checked on every invoke; every value other than 0 takes the
 * job branch.
 */
class InitLambda(
    private val viewModel: MediaListFragment,
    private val type: Int,
) : () -> Any {

    override fun invoke(): Any {
        return when (type) {
            0 -> {
                // flowPreferences is read once here and handed only to the BoundLambda of the
                // topViews delegate.
                val flow = viewModel.viewModel.flowPreferences
                DelegatesAdapter(
                    diffCallback = MultiTypeDiffCallback(19),
                    delegates = arrayOf(
                        ColumnBinding(BindingInflater.listItemInflater, ItemTypeMatcher(type = 3, 8), DelegateBinder(viewModel, 6), DelegateFactory.errorFactory),
                        ColumnBinding(BindingInflater.topViewsInflater, ItemTypeMatcher(type = 3, 9), BoundLambda(viewModel, 17, flow), DelegateFactory.emptyStateFactory),
                        ColumnBinding(BindingInflater.defaultInflater, ItemTypeMatcher(type = 3, 14), DelegateBinder(viewModel, 10), DelegateFactory.noopFactory),
                        ColumnBinding(BindingInflater.listInflater, ItemTypeMatcher(type = 3, 2), DelegateBinder(viewModel, 2), DelegateFactory.headerFactory),
                        ColumnBinding(BindingInflater.bannerInflater, ItemTypeMatcher(type = 3, 5), DelegateBinder(viewModel, 4), DelegateFactory.sectionFactory),
                        ColumnBinding(BindingInflater.moreInflater, ItemTypeMatcher(type = 3, 6), DelegateFactory.moreFactory, DelegateFactory.chipFactory),
                        ColumnBinding(BindingInflater.tabsInflater, ItemTypeMatcher(type = 3, 11), DelegateBinder(viewModel, 8), DelegateFactory.listFactory),
                        ColumnBinding(BindingInflater.spaceInflater, ItemTypeMatcher(type = 3, 13), DelegateFactory.userFactory, DelegateFactory.spacerFactory),
                        ColumnBinding(BindingInflater.ratingInflater, ItemTypeMatcher(type = 3, 7), DelegateBinder(viewModel, 5), DelegateFactory.loadingFactory),
                        ColumnBinding(BindingInflater.summaryInflater, ItemTypeMatcher(type = 3, 4), ButtonsBinder(viewModel, 3), DelegateFactory.bannerFactory),
                        ColumnBinding(BindingInflater.buttonInflater, ItemTypeMatcher(type = 3, 10), DelegateBinder(viewModel, 7), DelegateFactory.gridFactory),
                    )
                )
            }
            else -> {
                // The job runs on Dispatchers.IO, so clearHistory is not run on the calling
                // thread.
                val model = viewModel.viewModel
                // The launched job is stored in collectJob so it can be reached later. Its block
                // clears the history (ClearHistoryCoroutine).
                model.collectJob = model.launchIn(kotlinx.coroutines.Dispatchers.IO) {
                    model.clearHistory()
                }
                // Unit is returned so that both branches satisfy the Any result type.
                Unit
            }
        }
    }
}
