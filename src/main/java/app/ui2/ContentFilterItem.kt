package app.ui2

/** A row of the content-categories list: [GenreFilter], [FilterHeader], [FilterCategory] or [FilterDivider]. */
interface ContentFilterItem

/** The title row at the top of the list. */
class FilterHeader : ContentFilterItem

/** The loading row shown until the genres have loaded. */
object FilterCategory : ContentFilterItem

/** The hint row closing the list. */
object FilterDivider : ContentFilterItem
