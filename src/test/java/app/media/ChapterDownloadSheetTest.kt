package app.media

import androidx.work.testing.WorkManagerTestInitHelper
import app.comments4.ChapterDownloadDialog
import app.di.AppComponent
import app.network2.StandInServer
import app.network2.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp

/** The download choice sheet over the title page (its view model's parent), against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChapterDownloadSheetTest {
    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theSheetsDownloadButtonQueuesTheTitlesChapters() {
        val app = RuntimeEnvironment.getApplication() as LibApp
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        val (_, page) = titlePageInStack()
        awaitMain { page.viewModel.chapters.value?.takeIf { page.viewModel.detailsState.value != null } }

        val sheet = ChapterDownloadDialog()
        sheet.showNow(page.childFragmentManager, "download")
        // the title's two chapters, all of them chosen (no chapter read yet)
        assertEquals("2 глав", sheet.binding.mediaChaptersTextView.text.toString())
        assertEquals("Download  2", awaitMain { sheet.binding.buttonDownload.text.toString().takeIf { it.endsWith("2") } })
        sheet.binding.buttonDownload.performClick()
        val manager = (app.generatedComponent() as AppComponent).downloadManager.get()
        awaitMain { manager.findDownloader("101--lighthouse-keeper") }
        assertEquals(null, page.childFragmentManager.findFragmentByTag("download")?.takeIf { it.isAdded })
    }
}
