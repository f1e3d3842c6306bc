package app.ui.review.items

/** The row shown while a page of reviews loads. */
internal object LoadingItem : reviews.adapter.SortField
