package ru.zenvavo.ui.home.model

/** The row shown when a home or profile list failed to load or is loading; [expanded] folds its details. */
data class ProfileItem(val isLoading: Boolean, val isError: Boolean) {
    var expanded = false
}
