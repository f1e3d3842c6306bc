package app.ui

/** The home screen's app-update state: StartDownload opens the update screen. */
enum class CollState { StartDownload, Success, Refresh }
