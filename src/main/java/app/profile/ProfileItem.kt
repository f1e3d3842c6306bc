package app.profile

/** The row shown when a profile list failed to load or is loading; [expanded] folds its details. */
data class ProfileItem(val isLoading: Boolean, val isError: Boolean) {
    var expanded = false
}
