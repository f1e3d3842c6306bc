/*
 * Runs one suspending subscriber load with the flag set to true.
 */
package app.folders.sync

class LoadingStateJob(private val viewModel: TeamViewModel) {

    suspend fun run() {
        viewModel.loadSubscribers(true)
    }
}
