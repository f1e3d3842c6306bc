/*
 * Clears the history table through the DAO, then nulls the cached list and rebuilds the display.
 */
package app.history

import app.filter.ToastCreator

class ClearHistoryAction(
    private val viewModel: HistoryViewModel
) {
    suspend operator fun invoke() {
        try {
            val dao = viewModel.database.historyDao()
            dao.clear()
        } catch (e: Throwable) {
            // On failure the cache stays as it was, and a notice shows the error text.
            viewModel.events.send(
                ToastCreator.makeNotice(e.message ?: "Произошла ошибка при очистке.")
            )
            e.printStackTrace()
            return
        }
        viewModel.history.value = null
        viewModel.refreshDisplay()
    }
}
