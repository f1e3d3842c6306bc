package app.media

import androidx.work.testing.WorkManagerTestInitHelper
import app.comments4.ChapterDownloadDialog
import app.di.AppComponent
import app.reader2.ImageServer
import app.network2.StandInServer
import app.network2.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPopupMenu
import ru.zenvavo.LibApp

/** The download choice sheet over the title page (its view model's parent), against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChapterDownloadSheetTest {
    @get:Rule
    val standIn = StandInServer()

    private val app get() = RuntimeEnvironment.getApplication() as LibApp

    /** The sheet shown over the title page, once the title's details and chapters have come. */
    private fun openSheet(): Pair<app.comments4.TitleFragment, ChapterDownloadDialog> {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        val (_, page) = titlePageInStack()
        awaitMain { page.viewModel.chapters.value?.takeIf { page.viewModel.detailsState.value != null } }
        val sheet = ChapterDownloadDialog()
        sheet.showNow(page.childFragmentManager, "download")
        return page to sheet
    }

    @Test
    fun theSheetsDownloadButtonQueuesTheTitlesChapters() {
        val (page, sheet) = openSheet()
        // the title's two chapters, all of them chosen (no chapter read yet)
        assertEquals("2 глав", sheet.binding.mediaChaptersTextView.text.toString())
        assertEquals("Download  2", awaitMain { sheet.binding.buttonDownload.text.toString().takeIf { it.endsWith("2") } })
        sheet.binding.buttonDownload.performClick()
        val manager = (app.generatedComponent() as AppComponent).downloadManager.get()
        awaitMain { manager.findDownloader("101--lighthouse-keeper") }
        assertEquals(null, page.childFragmentManager.findFragmentByTag("download")?.takeIf { it.isAdded })
    }

    /** The server picked in the sheet's server popup (Second) is the one its download queues the chapters with. */
    @Test
    fun theSheetsPickedServerIsTheDownloadsServer() {
        val (_, sheet) = openSheet()
        sheet.binding.buttonServer.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(1))
        awaitMain { sheet.binding.buttonDownload.text.toString().takeIf { it.endsWith("2") } }
        sheet.binding.buttonDownload.performClick()
        val manager = (app.generatedComponent() as AppComponent).downloadManager.get()
        val queued = awaitMain { manager.findDownloader("101--lighthouse-keeper")?.queue?.map { it.server }?.ifEmpty { null } }
        assertEquals(setOf(ImageServer.SECONDARY.label), queued.toSet())
    }

    /** The removable card picked in the sheet's storage popup is where downloads go from then on. */
    @Test
    fun theSheetsPickedStorageIsWhereDownloadsGo() {
        val card = app.getExternalFilesDirs(null)[0]
        ShadowEnvironment.setExternalStorageRemovable(card, true)
        ShadowEnvironment.setExternalStorageState(card, android.os.Environment.MEDIA_MOUNTED)
        val (_, sheet) = openSheet()
        sheet.binding.buttonStorage.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(1))
        val storage = (app.generatedComponent() as AppComponent).storageDirectories.get()
        assertEquals(card, storage.downloadDirectory())
    }
}
