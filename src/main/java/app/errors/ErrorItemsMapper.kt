package app.errors

import app.pages.SearchViewModel
import catalog.model.EmptyStateItem
import catalog.model.LabelItem

abstract class ErrorItemsMapper : SearchViewModel() {
    /** Whether errors should show a rich EmptyStateItem or a simple LabelItem */
    open fun isDetailed(): Boolean = true

    /** Second flag passed on to the EmptyStateItem */
    open fun isRetryable(): Boolean = true

    override fun buildEmptyResult(
        errorState: Pair<Boolean, Boolean>,
        message: String?,
    ): List<Any> = buildList {
        // A non-null message takes priority over errorState; if there is no message and
        // errorState.first is false, the list stays empty.
        when {
            message != null -> add(LabelItem(message))
            errorState.first -> add(
                if (isDetailed()) {
                    // errorState.second becomes the first argument, and isRetryable the second.
                    EmptyStateItem(errorState.second, isRetryable())
                } else {
                    LabelItem(getEmptyMessage())
                }
            )
        }
    }
}
