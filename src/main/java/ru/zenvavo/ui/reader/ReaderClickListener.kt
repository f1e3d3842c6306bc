package ru.zenvavo.ui.reader

import android.view.View
import app.reader.settings.ReaderSettingsFragment2

/**
 * The reader's bar buttons, by [kind]: 1 report the chapter, 3 the chapters list (app.reader2's ChaptersFragment,
 * over the pages as the comments), 4 bookmark the open page, 5 the settings sheet, 6 the chapter's comments.
 */
class ReaderClickListener(private val activity: ReaderActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewModel = activity.viewModel
        when (kind) {
            1 -> viewModel.getCurrentContentId()?.let(activity::showReportDialog)
            4 -> {
                val chapter = viewModel.currentChapter ?: return
                viewModel.updateBookmark(chapter, viewModel.uiState.value?.currentPage ?: 1, true, true, activity.loadingState)
            }
            3 -> activity.getEventChannel().navigateTo(screen.ValueListener("chapters", { app.reader2.ChaptersFragment() }, false))
            5 -> ReaderSettingsFragment2().show(activity.supportFragmentManager, "ReaderSettingsSheet")
            6 -> activity.showComments(null, null)
            // kinds 0, 2 and 7 (chapter info, options, page picker): in ReaderActivityPending.kt
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
