/*
 * Calls C_2.h(), then shows the message as a notice through query.
 */
package app.downloads.actions

import M6.C_2

internal suspend fun delayedNoticeJob(viewModel: CollectionViewModel, message: String) {
    C_2.h()
    viewModel.query.showNotice(message, true)
}
