package reviews.adapter

/* The reviews list's rows that ReviewItemMatcher 1 and 2 tell apart: the row while a page loads
 * and the row after the reviews (ReviewsViewModel makes them). */
internal typealias HeaderItem = app.ui.review.items.LoadingItem

internal typealias FooterItem = app.ui.review.items.EndItem
