package app.ui.actions2

/** The parent of a [ControlsSectionFragment], told what was picked in the sheet. */
interface ControlsSheetListener {
    /**
     * The sheet tagged [tagType] reports a pick: [index] is the section and [value] the picked
     * button's tag, or a null [index] and Unit when the action row was pressed.
     */
    fun onControlsSheetResult(tagType: String?, index: Int?, value: Any?)
}
