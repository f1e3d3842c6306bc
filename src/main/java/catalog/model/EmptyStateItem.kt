package catalog.model

/**
 * The row shown when the catalog list failed to load: [isError] swaps the retry button for the
 * error picture, [hasDownloads] shows the downloads button, [isLoading] hides the details.
 */
data class EmptyStateItem(
    val isError: Boolean,
    val hasDownloads: Boolean,
    val isLoading: Boolean = false,
) : CatalogItem {
    /** Folds the details; flipped by the retry button, left out of equality. */
    var expanded = false
}

/** The catalog's empty state under the name its binder imports. */
typealias EmptyCatalogState = EmptyStateItem
