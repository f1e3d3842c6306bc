package models

/**
 * A list item that a queued scroll can land on (LibLinearLayoutManager): its [id], and whether it
 * is shown reversed ([isReversed]), which rules it out as a target. Written from that one caller.
 */
interface ParentFragment {
    val id: Long
    val isReversed: Boolean?
}
