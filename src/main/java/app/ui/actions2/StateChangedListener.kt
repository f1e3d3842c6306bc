package app.ui.actions2

/**
 * Told the new state of a multi-state control (such as ThreeStateCheckbox) after it changes.
 */
fun interface StateChangedListener {
    fun onStateChanged(state: Int)
}
