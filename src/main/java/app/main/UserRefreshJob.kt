/*
 * Suspends until viewModel.refreshUser has reloaded the profile and stats.
 */
package app.main

suspend fun UserRefreshJob(viewModel: MainViewModel) {
    viewModel.refreshUser()
}
