package ru.zenvavo.ui.home.model

/**
 * The row shown when a home or profile list failed to load or is loading; [expanded], set by its retry, folds its
 * buttons while the list is asked for again.
 */
data class ProfileItem(val isLoading: Boolean, val isError: Boolean) {
    var expanded = false

    /** [expanded] as the row's bind (BindingAction 21) reads it: the buttons stay folded. */
    val isCompact: Boolean
        get() = expanded
}
