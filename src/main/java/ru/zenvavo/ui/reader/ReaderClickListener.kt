package ru.zenvavo.ui.reader

import android.net.Uri
import android.os.Bundle
import android.view.View
import app.reader.actions.ImageActionCallback
import app.ui.actions2.MenuFragment
import app.ui.dispatch.CaseDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import ru.zenvavo.R
import ru.zenvavo.ui.widgets.controls.MenuItem
import androidx.core.os.bundleOf
import app.reader.settings.ReaderSettingsFragment
import app.reader.settings.ReaderSettingsFragment2
import app.reader2.ReadingDirection
import app.ui.reader.TypedIdKey

/**
 * The reader's bar buttons, by [kind]: 0 the title (the app bar's info) leaves for the title's page, 1 report the chapter, 2 (options) the open page's menu, 3 the chapters list (app.reader2's ChaptersFragment,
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
            // The open page's menu (MenuFragment): share it (0) or save it (1), as its pick (ViewUpdateLambda 11) numbers
            // them, on the page's fetched image; a page whose image is not in yet has no menu.
            2 -> {
                val state = viewModel.uiState.value ?: return
                val page = viewModel.chapterLoader.pages.value?.mapNotNull { (it as? TypedIdKey)?.target }
                    ?.firstOrNull { it.slug == state.currentPage && it.chapterId == state.chapter?.id } ?: return
                val image = viewModel.pageLoader.request(page, false).result
                @OptIn(ExperimentalCoroutinesApi::class)
                val file = if (image.isCompleted) runCatching { image.getCompleted().file }.getOrNull() else null
                if (file == null) return
                val items = arrayListOf(
                    MenuItem(activity.getString(R.string.share), R.drawable.ic_share),
                    MenuItem(activity.getString(R.string.save), R.drawable.ic_download),
                )
                val sheet = MenuFragment()
                sheet.arguments = Bundle().apply { putParcelableArrayList("items", items) }
                // The sheet closes itself without a presenter; it calls none of its members.
                sheet.presenter = CaseDispatcher(activity, kind, sheet)
                sheet.actionCallback = ImageActionCallback(Triple(state.chapter, page, Uri.fromFile(file)), activity)
                sheet.show(activity.supportFragmentManager, "MenuFragment")
            }
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
