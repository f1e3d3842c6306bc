// Moved out of ItemTypePredicate.kt word for word: kinds 0 to 5, whose item models
// (MediaSummaryItem, WithContent, ProgressBinding, ErrorItem, ReviewItem and AcceptState of this
// package) exist in no file; no list in the build matches them. Each goes back into
// ItemTypePredicate.invoke when its model comes in; this file stays out of the build.
package app.adapters

internal fun ItemTypePredicate.invokePending(item: Any?) = when (kind) {
        0 -> item is MediaSummaryItem
        1 -> item is WithContent
        2 -> item is ProgressBinding
        3 -> item is ErrorItem
        4 -> item is ReviewItem
        5 -> item is AcceptState
        else -> false
}
