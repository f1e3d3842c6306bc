package app.ui.review.items

/** The row after the last review, once no page remains. */
internal object EndItem : reviews.adapter.SortField
