package app.dialog2

// A part of ReasonCollector (kind 1, the report dialog's reasons) moved out word for word: the
// grouped reasons' selector calls ControlsSectionView members (updateMarginParams, onItemSelected,
// setItemHeight, setItemMargin, setItemMaxLines, build) that it lacks, with ClickHandler(reasons, 19,
// fragment), a kind that no ClickHandler has in any file (the reason picker's popup toggle is back:
// app/bookmarks/folder/ClickHandler's kind 11). This file stays out of the build.
internal object ReasonCollectorPending {
    fun groupedList() {
                            val items = reasons.map { MenuItem(it.title) }
                            val themeWrapper = fragment.themeWrapperLazy.value as Context
                            val selector = ControlsSectionView(themeWrapper)
                            selector.updateMarginParams(MarginAdjuster)
                            // Item 0 is highlighted first, whichever reason was preselected above.
                            selector.setCurrentItem(0)
                            selector.onItemSelected = ClickHandler(reasons, 19, fragment)
                            selector.setItems(items)
                            selector.setHeaderEnabled(false)
                            selector.textSize = 14.0f
                            selector.setItemHeight(a_2.u(30))
                            selector.setItemMargin(0)
                            selector.setItemMaxLines(1)
                            selector.isClickable = true
                            selector.isFocusable = true
                            selector.build()
                            // Inserted at index 3 so the next emission finds it and replaces it.
                            container.addView(selector, 3)
    }
}
