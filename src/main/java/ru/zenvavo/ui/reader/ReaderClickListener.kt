package ru.zenvavo.ui.reader

import android.view.View
import androidx.core.os.bundleOf
import app.reader.settings.ReaderSettingsFragment
import app.reader.settings.ReaderSettingsFragment2
import app.reader2.ReadingDirection
import app.ui.reader.TypedIdKey

/**
 * The reader's bar buttons, by [kind]: 0 the title (the app bar's info) leaves for the title's page, 1 report the chapter, 3 the chapters list (app.reader2's ChaptersFragment,
 * over the pages as the comments), 4 bookmark the open page, 5 the settings sheet, 6 the chapter's comments, 7 (the page text) the page picker over the open chapter's pages.
 */
class ReaderClickListener(private val activity: ReaderActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewModel = activity.viewModel
        when (kind) {
            0 -> activity.closeReaderFlow()
            1 -> viewModel.getCurrentContentId()?.let(activity::showReportDialog)
            4 -> {
                val chapter = viewModel.currentChapter ?: return
                viewModel.updateBookmark(chapter, viewModel.uiState.value?.currentPage ?: 1, true, true, activity.loadingState)
            }
            3 -> activity.getEventChannel().navigateTo(screen.ValueListener("chapters", { app.reader2.ChaptersFragment() }, false))
            5 -> ReaderSettingsFragment2().show(activity.supportFragmentManager, "ReaderSettingsSheet")
            6 -> activity.showComments(null, null)
            7 -> {
                val state = viewModel.uiState.value ?: return
                val total = viewModel.chapterLoader.pages.value?.count { (it as? TypedIdKey)?.target?.chapterId == state.chapter?.id } ?: 0
                // A slider needs two pages at least to pick from.
                if (total < 2) return
                val isRtl = viewModel.flowPreferences.readerMode.get() == ReadingDirection.RIGHT_TO_LEFT
                ReaderSettingsFragment().apply {
                    arguments = bundleOf("value" to state.currentPage, "minValue" to 1, "maxValue" to total, "isRtl" to isRtl)
                }.show(activity.supportFragmentManager, "PageSelectSheet")
            }
            // kind 2 (options): in ReaderActivityPending.kt
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
