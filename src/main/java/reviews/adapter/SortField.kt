package reviews.adapter

/** An item of the reviews list: a [ReviewHolder], or the [LabelItem] shown instead of reviews. */
internal interface SortField
