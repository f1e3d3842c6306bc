package app.media

import android.os.Looper
import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentOnAttachListener
import app.bookmarks.folder.FolderPickerFragment
import app.download.delete.DeleteStorageSheet
import app.downloads2.PreviewFactory
import app.folders.pickerBinding
import app.network2.standInWithMoreTitles
import app.ui.actions2.MenuLayout
import app.ui.presenter.AlternativeNamesSheet
import com.github.terrakok.cicerone.Back
import androidx.lifecycle.SavedStateHandle
import app.comments4.ChapterBookmarkEvent
import app.comments4.DetailsEvent
import androidx.lifecycle.MutableLiveData
import app.comments4.MangaDetailViewModel
import app.comments4.RatingClickListener
import app.comments4.RatingDialogFragment
import app.comments4.TitleFragment
import app.comments4.UnitEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import main.Screens
import org.robolectric.Robolectric
import ru.zenvavo.feature.main.ui.MainActivity
import app.di.AppComponent
import app.model2.ItemList
import app.model2.PollState
import app.model2.ValuesItem
import app.di.ScopeHolder
import app.network2.StandInServer
import app.network2.awaitMain
import app.network2.signInReader
import app.network2.signInReaderAsCurrentUser
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.media.Media
import app.download.DownloadState
import app.filter.SortOrder
import app.listing2.BranchItem2
import ru.zenvavo.client.model.user.AuthUser
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import androidx.work.WorkInfo
import app.comments4.ChapterBranchUpdate
import app.comments4.DeleteLocalEvent
import java.util.UUID
import kotlin.jvm.internal.Ref
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui.presenter.MediaPreviewFragment
import app.model2.PageContent
import app.model2.LoadingItem
import ru.zenvavo.ui.main.setup.SetupActivity
import app.reader.download.ChapterActionListener2
import app.reader.download.ChaptersFragment
import app.reader.download.collectBranchesList
import app.listing2.ChapterItemHolder
import app.reader.branches.ChapterViewHolder
import app.reader.branches.ChapterViewHolder2
import org.robolectric.shadows.ShadowPopupMenu
import ru.zenvavo.client.model.Moderation
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.reader.ReaderActivity
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model2.DetailsDelegateBinder
import app.ui.binding.DetailHeaderBinding
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import android.widget.LinearLayout
import app.model2.DelegateBinder
import app.ui.binding.ItemBindingRating
import app.ui.binding.ItemBindingPeople
import app.model2.CacheKey
import app.model2.ViewBindingFactory
import androidx.core.view.children
import app.profile.SettingsHubTest
import app.catalog.catalogScreen
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.ui.binding.SimpleButtonBinding
import app.editor.bindExpandableText
import app.html.spans.HtmlRenderer
import app.reader.branches.DescriptionItem
import app.ui.binding.ExpandableTextBinding
import com.google.android.material.button.MaterialButton
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.network2.bound
import ru.zenvavo.R
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.ui.binding.ActionPanelBinding
import java.io.File
import java.util.zip.ZipFile
import org.robolectric.shadows.ShadowDialog
import ru.zenvavo.ui.widgets.LibFloatingActionButton
import ui.base.BaseFragment
import ru.zenvavo.ui.widgets.LibChipGroup
import ru.zenvavo.ui.widgets.NonScrollingTextView
import app.network2.inflatingContext
import app.ui.binding.TwoPanelBinding

/** The title page's jobs through the app's component, against the local stand-in of the API. */
@RunWith(RobolectricTestRunner::class)
class TitlePageTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    private fun media(slugUrl: String) = Media(slugUrl = slugUrl, model = "manga", sourceId = "1", timestamp = 0)

    @Test
    fun detailsAreReadUnderTheNamesTheParserSets() = runBlocking {
        val details = component.mediaChapterRepository.get().loadMangaDetails(media("101--lighthouse-keeper"), false)!!
        assertEquals("Смотритель маяка", details.title)
        assertEquals("lighthouse-keeper", details.slug)
        assertEquals("Manga", details.type!!.title)
        assertEquals("Ongoing", details.releaseStatus!!.title)
        assertEquals("2021", details.releaseYear)
        assertEquals("A keeper and the ships she guides home.", details.summary)
        assertEquals(listOf("Lighthouse Keeper"), details.alternativeNames!!.toList())
        assertEquals(1, details.authors!!.size)
        assertEquals(2, details.position)
        // the summary the lists and downloads keep
        val summary = details.toMedia()
        assertEquals("101--lighthouse-keeper", summary.slugUrl)
        assertEquals("/uploads/cover/lighthouse-keeper/cover.jpg", summary.imageUrl)
        assertEquals("Manga", summary.type)
    }

    @Test
    fun aRatingComesBackAndTheTitleShowsIt() = runBlocking {
        signIn()
        val (average, votes, own) = component.apiClient.get().profileApi.rateMedia(7, 103, "1", "book")
        assertEquals(7, own)
        assertEquals("16", votes)
        assertEquals("8.31", average)
        val book = Media(slugUrl = "103--quiet-garden", model = "book", sourceId = "1", timestamp = 0)
        val details = component.mediaChapterRepository.get().loadMangaDetails(book, false)!!
        assertEquals(7, details.titleInfo!!.third)
    }

    private val pages = ArrayList<MangaDetailViewModel>()

    private fun titlePage(slugUrl: String) =
        (ScopeHolder(component, SavedStateHandle(mapOf("media" to media(slugUrl))))
            .getHiltViewModelMap()[MangaDetailViewModel::class.java]!!.get() as MangaDetailViewModel).also { pages += it }

    /** The page's loads end while the stand-in still serves them. */
    @After
    fun finishLoads() = runBlocking {
        pages.forEach { it.scope?.join(); it.commentsController.loadJob?.join(); it.chaptersJob?.join() }
    }

    @Test
    fun theTitlePageShowsItsDetailsAndChapters() {
        val viewModel = titlePage("101--lighthouse-keeper")
        val chapters = awaitMain { viewModel.messages.value.filterIsInstance<BranchItem2>().ifEmpty { null } }
        assertEquals("Смотритель маяка", viewModel.detailsState.value!!.title)
        val rows = (viewModel.items.value.first() as ItemList).items.map { (it as ValuesItem).title }
        // one row when the release and translation statuses read the same
        assertEquals(listOf("Тип", "Статус / перевод", "Год выхода"), rows.take(3))
        // newest first, as the chapter order preference defaults, each row in its chapter's branch
        assertEquals(listOf(1012L, 1011L), chapters.map { it.chapter!!.id })
    }

    @Test
    fun readingAChapterFromTheListSavesItAsTheBookmarksChapter() {
        signIn()
        val viewModel = titlePage("101--lighthouse-keeper")
        val chapters = awaitMain { viewModel.chapters.value }
        // as the chapter list (ChaptersFragment) asks
        viewModel.loadChapter(chapters[1], MutableLiveData())
        val event = awaitMain { viewModel.events.tryReceive().getOrNull() as? ChapterBookmarkEvent }
        assertEquals(chapters[1].id, event.chapter!!.id)
        assertEquals(chapters[1].id, viewModel.detailsState.value!!.chapter!!.id)
        // the list built again marks that chapter's row as the one read
        viewModel.updateChapters()
        assertEquals(listOf(chapters[1].id), viewModel.messages.value.filter { (it as BranchItem2).isCurrent }.map { (it as BranchItem2).chapter!!.id })
    }

    /** The title page as the lists' route (Screens.preview) creates it, on the main screen. */
    private fun openTitlePage(slugUrl: String, host: SettingsHubTest.RouterHost? = null): TitleFragment {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val page = Screens.preview(media(slugUrl)).createFragment(main.supportFragmentManager.fragmentFactory) as TitleFragment
        // in a tab's screen stack when [host] is given (the page's links go through its router)
        host?.let { main.supportFragmentManager.beginTransaction().add(it, "tab").commitNow() }
        (host?.childFragmentManager ?: main.supportFragmentManager).beginTransaction().add(page, "preview").commitNow()
        pages += page.viewModel
        return page
    }

    /**
     * The sheet of type [T] that [tap] opens on [page], kept created without its view (its layout
     * inflates through NPFog): the page's fragment manager caps it as it attaches.
     */
    private inline fun <reified T : Fragment> sheetOpenedBy(page: TitleFragment, tap: () -> Unit): T {
        var sheet: T? = null
        val cap = FragmentOnAttachListener { _, fragment ->
            if (fragment is T) {
                Fragment::class.java.getDeclaredField("mMaxState").apply { isAccessible = true }.set(fragment, Lifecycle.State.CREATED)
                sheet = fragment
            }
        }
        page.childFragmentManager.addFragmentOnAttachListener(cap)
        tap()
        shadowOf(Looper.getMainLooper()).idle()
        page.childFragmentManager.removeFragmentOnAttachListener(cap)
        return sheet!!
    }

    /** The rate dialog as the header's rate button opens it, with the score it opens with (set in its view, not made here). */
    private fun ratingDialog(page: TitleFragment) = sheetOpenedBy<RatingDialogFragment>(page) { page.binding.buttonRate.performClick() }.also {
        it.savedScore = it.requireArguments().getInt("score")
        it.score = it.savedScore
    }

    /** The rate dialog that the page's header opens: a first score, then the same score again, which clears it. */
    @Test
    fun ratingFromTheTitlePageAndClearingItWithTheSameScore() {
        signIn()
        val page = shownTitlePage("101--lighthouse-keeper")
        // the page's rating stats: its votes by score, highest first
        val stats = awaitMain { page.viewModel.items.value.filterIsInstance<PollState>().singleOrNull() }
        assertEquals(listOf("10", "9"), stats.items.take(2).map { it.personId })
        assertEquals(360, stats.items.first().order)
        // a new pick (8) applied, as the dialog's apply button does
        ratingDialog(page).apply { assertEquals(0, savedScore); score = 8 }.let { RatingClickListener(it, 2).onClick(View(it.requireContext())) }
        // the stats' header takes the new rating after the details do
        assertEquals(8, awaitMain { page.viewModel.items.value.filterIsInstance<PollState>().single().selection?.third })
        assertEquals(8, page.viewModel.detailsState.value!!.titleInfo!!.third)
        // the saved score applied unchanged clears it
        ratingDialog(page).apply { assertEquals(8, savedScore) }.let { RatingClickListener(it, 2).onClick(View(it.requireContext())) }
        awaitMain { page.viewModel.detailsState.value!!.titleInfo.takeIf { it!!.third == null } }
        assertEquals("8.40", page.viewModel.detailsState.value!!.titleInfo!!.first)
    }

    /**
     * The header's folder button on a title in no folder: the folder picker (its binding made by
     * hand, its layout inflating through NPFog) lists the user's folders; a pick puts the title
     * there, and a pick in the picker opened again, which leaves out the title's folder, moves it.
     * The bookmarks' folder then lists it.
     */
    @Test
    fun theHeadersFolderButtonPutsTheTitleIntoAFolderAndThenMovesIt() {
        val server = standInWithMoreTitles(1)
        try {
            signInReaderAsCurrentUser(component)
            val page = shownTitlePage("1000--copy")
            awaitMain { page.viewModel.detailsState.value }
            awaitMain { page.viewModel.folders() }
            fun pick(folder: String): List<String> {
                val picker = sheetOpenedBy<FolderPickerFragment>(page) { page.binding.buttonFolder.performClick() }
                val rows = pickerBinding(picker).buttonContainer
                picker.onViewInflated(page.layoutInflater, null, null)
                rows.children.first { (it as TextView).text == folder }.performClick()
                return rows.children.map { (it as TextView).text.toString() }.toList()
            }
            assertNull(page.viewModel.detailsState.value!!.bookmark)
            pick("В планах")
            assertEquals(2, awaitMain { page.viewModel.detailsState.value!!.bookmark?.status })
            assertEquals(listOf("Читаю", "Брошено", "Прочитано", "Любимые", "Remove from list"), pick("Брошено"))
            awaitMain { page.viewModel.detailsState.value!!.bookmark?.takeIf { it.status == 3 } }
            val listed = runBlocking { component.apiClient.get().pageApi.loadBookmarks("1", 1, "&status=3", null) }!!.first
            assertEquals(listOf("1000--copy"), listed.map { it.media.slugUrl })
        } finally {
            server.stop()
        }
    }

    /** The header's back leaves the page: its tab's router goes back. */
    @Test
    fun theHeadersBackLeavesThePage() {
        val host = SettingsHubTest.RouterHost()
        val page = shownTitlePage("101--lighthouse-keeper", host)
        page.binding.buttonBack.performClick()
        assertTrue(awaitMain { host.commands.lastOrNull() } is Back)
    }

    /**
     * The header shows the title's names; each opens the names sheet with all of them (its layout
     * inflates through NPFog). The options button opens its menu, whose share entry shares the
     * title's link; the closed menu leaves the button's fade.
     */
    @Test
    fun theHeadersNamesOpenTheNamesSheetAndItsOptionsButtonTheMenu() {
        val page = shownTitlePage("101--lighthouse-keeper")
        // The header shows the details once their collector has run on the main thread, which may be after the state is set.
        assertEquals("Смотритель маяка", awaitMain { page.binding.textTitle.text.toString().ifEmpty { null } })
        val names = sheetOpenedBy<AlternativeNamesSheet>(page) { page.binding.textSubtitle.performClick() }.requireArguments()
        assertEquals(listOf("Смотритель маяка", "The Lighthouse Keeper", "The Lighthouse Keeper"),
            listOf("rusName", "name", "engName").map { names.getString(it) })
        assertEquals(listOf("Lighthouse Keeper"), names.getStringArray("alternativeNames")!!.toList())

        page.binding.buttonOptions.performClick()
        val menu = (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup).getChildAt(0) as MenuLayout
        assertEquals(listOf("Share"), menu.children.map { (it as TextView).text.toString() }.toList())
        menu.getChildAt(0).performClick()
        val chooser = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals("https://test-front.reader.example/ru/manga/101--lighthouse-keeper",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(page.optionsAnimator != null)
    }

    @Test
    fun aTitleTheServerDoesNotHaveEndsInNotFound() {
        val viewModel = titlePage("999--missing")
        assertEquals(DetailsEvent.NOT_FOUND, awaitMain { viewModel.events.tryReceive().getOrNull() })
        assertNull(viewModel.detailsState.value)
    }

    /**
     * A downloaded title, as the downloads open it (PreviewFactory: its copy on the device): the
     * header's storage button opens the storage sheet, whose delete removes the stored chapters,
     * and the open page's chapters lose their download marks.
     */
    @Test
    fun onADownloadedTitleTheHeadersStorageSheetDeletesItsStoredChapters() {
        val app = RuntimeEnvironment.getApplication() as LibApp
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        val folder = downloadFromRow(chapterRows("101--lighthouse-keeper").second, 1)
        val page = shownTitlePage("101--lighthouse-keeper") { PreviewFactory.create(media("101--lighthouse-keeper")) }
        assertEquals("Storage", page.binding.buttonFolder.text.toString())
        // a chapter of the page's list, once shown, as a finished download keeps it
        awaitMain { page.viewModel.chapters.value?.ifEmpty { null } }.first().localPath = "manga/101--lighthouse-keeper/1011"
        page.binding.buttonFolder.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = page.childFragmentManager.findFragmentByTag("LocalMediaSheet") as DeleteStorageSheet
        awaitMain { sheet.viewModel.state.value }
        sheet.requireDialog().findViewById<View>(R.id.button_delete_device).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { page.viewModel.chapters.value!!.takeIf { chapters -> chapters.none { it.hasLocalPath() } } }
        assertTrue(folder.listFiles().orEmpty().none { it.name.endsWith(".zip") })
    }

    @Test
    fun aDeletedChapterLosesItsDownloadMarkOnlyOnItsOwnTitle() {
        val page = openTitlePage("101--lighthouse-keeper")
        awaitMain { page.viewModel.messages.value.filterIsInstance<BranchItem2>().ifEmpty { null } }
        page.viewModel.chapters.value!!.forEach { it.localPath = "manga/101--lighthouse-keeper" }
        // the page's handler of the delete work, past the infos it found on start
        val update = ChapterBranchUpdate(Ref.BooleanRef().apply { element = true }, page)
        fun deleted(slug: String, id: String) =
            listOf(WorkInfo(UUID.randomUUID(), WorkInfo.State.SUCCEEDED, emptySet(), workDataOf("slug" to slug, "ids" to arrayOf(id))))
        runBlocking { update(deleted("102--river-of-stars", "1011")) }
        assertTrue(page.viewModel.chapters.value!!.all { it.hasLocalPath() })
        runBlocking { update(deleted("101--lighthouse-keeper", "1011")) }
        assertEquals(listOf(1012L), page.viewModel.chapters.value!!.filter { it.hasLocalPath() }.map { it.id })
        // the page is told how many chapters it still lists
        assertEquals(DeleteLocalEvent(2), generateSequence { page.viewModel.events.tryReceive().getOrNull() }.filterIsInstance<DeleteLocalEvent>().first())
    }

    /** The title page on a started Hilt host (the main screen's own tabs inflate through NPFog here), and its tab at [position] as the page's pager creates it; the tab's view (NPFog-inflated) is not made. */
    /** The title page that [create] makes (as the lists' route does by default), shown on a started screen; in [host]'s stack when given. */
    private fun shownTitlePage(slugUrl: String, host: SettingsHubTest.RouterHost? = null,
                               create: (FragmentFactory) -> Fragment = { Screens.preview(media(slugUrl)).createFragment(it) }): TitleFragment {
        val activity = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        host?.let { activity.supportFragmentManager.beginTransaction().add(it, "tab").commitNow() }
        val page = create(activity.supportFragmentManager.fragmentFactory) as TitleFragment
        (host?.childFragmentManager ?: activity.supportFragmentManager).beginTransaction().add(page, "preview").commitNow()
        pages += page.viewModel
        return page
    }

    private inline fun <reified T> tab(slugUrl: String, position: Int): Pair<TitleFragment, T> {
        val page = shownTitlePage(slugUrl)
        val tab = (page.binding.viewPager.adapter as FragmentStateAdapter).createFragment(position)
        page.childFragmentManager.beginTransaction().add(tab, "f$position").setMaxLifecycle(tab, Lifecycle.State.CREATED).commitNow()
        return page to tab as T
    }

    private fun infoTab(slugUrl: String) = tab<MediaPreviewFragment>(slugUrl, 0)

    @Test
    fun theInfoTabsRetryReplacesAFailedStatsRowAndLoadsThemAgain() {
        val (page, tab) = infoTab("101--lighthouse-keeper")
        val items = page.viewModel.items
        val loaded = awaitMain { items.value.takeIf { list -> list.any { it is PollState } } }
        // as a failed stats load leaves the list: its last row offers to load them, and the tab's retry keeps the rest
        val failed = loaded.filter { it !is PollState && it !is PageContent } + LoadingItem
        items.value = failed
        // that row's button, as the tab's delegate (DelegateBinder 0) sets it up
        val button = MaterialButton(ContextThemeWrapper(tab.requireContext(), R.style.Theme_MangaLib))
        DelegateBinder(tab, 0)(AdapterDelegateViewBindingViewHolder<Any, SimpleButtonBinding>(SimpleButtonBinding(FrameLayout(tab.requireContext()), button)))
        button.performClick()
        assertEquals(failed, items.value)
        awaitMain { items.value.takeIf { list -> list.any { it is PollState } && list.none { it is LoadingItem } } }
    }

    @Test
    fun theChaptersTabListsTheTitlesChaptersAndItsSortButtonTurnsThem() {
        val (page, tab) = tab<ChaptersFragment>("101--lighthouse-keeper", 1)
        awaitMain { page.viewModel.messages.value.filterIsInstance<BranchItem2>().ifEmpty { null } }
        // the tab's own collector of the page's chapter rows, as its view starts it
        val collecting = CoroutineScope(Dispatchers.Main).launch { page.viewModel.messages.collectBranchesList(this, tab) }
        fun shown() = awaitMain { tab.branchAdapter.items?.ifEmpty { null } }.map { (it as BranchItem2).chapter!!.id }
        assertEquals(listOf(1012L, 1011L), shown())
        // the sort button
        ChapterActionListener2(tab, 4).onClick(View(tab.requireContext()))
        assertEquals(listOf(1011L, 1012L), shown())
        assertEquals(SortOrder.ASCENDING, component.appPreferences.get().chaptersOrderType.get())
        collecting.cancel()
    }

    /**
     * The chapters tab of the title page on the main screen, its
     * rows laid out in a list over the tab's own adapter. [before] changes the loaded chapters
     * before the tab's rows are built from them.
     */
    private fun chapterRows(slugUrl: String, host: SettingsHubTest.RouterHost? = null, before: (List<Chapter>) -> Unit = {}): Pair<ChaptersFragment, RecyclerView> {
        val page = openTitlePage(slugUrl, host)
        // the page's tab 1, as its pager creates it (the page's own view inflates through NPFog on this screen)
        val tab = ChaptersFragment()
        page.childFragmentManager.beginTransaction().add(tab, "f1").setMaxLifecycle(tab, Lifecycle.State.CREATED).commitNow()
        before(awaitMain { page.viewModel.chapters.value })
        CoroutineScope(Dispatchers.Main).launch { page.viewModel.messages.collectBranchesList(this, tab) }
        page.viewModel.updateChapters()
        awaitMain { tab.branchAdapter.items?.filterIsInstance<ChapterItemHolder>()?.ifEmpty { null } }
        val list = RecyclerView(tab.requireContext()).apply { layoutManager = LinearLayoutManager(context); adapter = tab.branchAdapter }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return tab to list
    }

    @Test
    fun aChapterRowOfTheChaptersTabOpensTheReaderAtItsChapter() {
        val (tab, list) = chapterRows("101--lighthouse-keeper")
        val row = list.findViewHolderForAdapterPosition(0) as ChapterViewHolder2
        assertEquals("Том 1 Глава 2 - Fog", row.binding.textView.text.toString())
        row.itemView.performClick()
        val started = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, started.component!!.className)
        assertEquals(1012L, started.getParcelableExtra<Chapter>("ru.zenvavo.reader.chapter")!!.id)
        assertEquals(row.item.branch!!.branchId, started.getParcelableExtra<Branch>("ru.zenvavo.reader.branch")!!.branchId)
    }

    @Test
    fun aChapterRowsDateShowsItsBranchAndItsUploaderOpensTheirProfile() {
        val host = SettingsHubTest.RouterHost()
        val (_, list) = chapterRows("101--lighthouse-keeper", host)
        val row = list.findViewHolderForAdapterPosition(0) as ChapterViewHolder2
        row.binding.textViewDate.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as LinearLayout
        popup.children.single { (it as TextView).text.toString() == "translator" }.performClick()
        val screen = (awaitMain { host.commands.lastOrNull() } as Forward).screen as FragmentScreen
        assertEquals("profile_" + row.item.branch!!.user!!.id, screen.screenKey)
    }

    @Test
    fun aChapterInTwoBranchesHasARowEachAndOneUnderModerationOpensNoReader() {
        val (tab, list) = chapterRows("101--lighthouse-keeper") { chapters ->
            val branch = chapters[1].branches!!.first()
            chapters[1].branches = listOf(branch, Branch(branch.id + 1, branch.branchId + 1, moderation = Moderation(1, "На модерации")))
        }
        val moderated = list.findViewHolderForAdapterPosition(1) as ChapterViewHolder
        assertEquals(moderated.item.chapter, (list.findViewHolderForAdapterPosition(0) as ChapterViewHolder).item.chapter)
        assertEquals("На модерации", moderated.binding.textViewModeration.text)
        moderated.itemView.performClick()
        assertNull(shadowOf(tab.requireActivity()).nextStartedActivity)
    }

    @Test
    fun aDownloadedChaptersButtonOffersToDeleteItFromTheDevice() {
        val app = RuntimeEnvironment.getApplication() as LibApp
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        val (tab, list) = chapterRows("101--lighthouse-keeper") { chapters ->
            chapters[1].localPath = "manga/101--lighthouse-keeper/1012"
            chapters[1].branches!!.first().localPath = chapters[1].localPath
        }
        (list.findViewHolderForAdapterPosition(0) as ChapterViewHolder2).binding.secondaryButton.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1))
        val page = tab.requireParentFragment() as TitleFragment
        awaitMain { page.viewModel.chapters.value!!.single { it.id == 1012L }.takeIf { !it.hasLocalPath() } }
    }

    /**
     * Taps the download button of [list]'s row at [position] (as the row's ChapterClickListener 4
     * hands it to the tab) and waits for the title's download to end; its folder on the device.
     */
    private fun downloadFromRow(list: RecyclerView, position: Int): File {
        (list.findViewHolderForAdapterPosition(position) as ChapterViewHolder2).binding.secondaryButton.performClick()
        val manager = component.downloadManager.get()
        awaitMain { manager.findDownloader("101--lighthouse-keeper")?.state?.status?.takeIf { it == DownloadState.SUCCEEDED } }
        return File(RuntimeEnvironment.getApplication().filesDir, "manga/101--lighthouse-keeper")
    }

    @Test
    fun chaptersPickedInTheSelectionModeAreDeletedFromTheDevice() {
        val app = RuntimeEnvironment.getApplication() as LibApp
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        val (tab, list) = chapterRows("101--lighthouse-keeper")
        // the second row is chapter 1011, whose three pages the stand-in has, stored by its download button
        val folder = downloadFromRow(list, 1)
        val stored = folder.listFiles()!!.single { it.name.endsWith(".zip") }
        assertTrue(stored.name, stored.name.contains("1011"))
        ZipFile(stored).use { assertEquals(3, it.size()) }
        // the tab's buttons, as its view (inflated through NPFog) holds them, and its selection mode over them
        val context = ContextThemeWrapper(tab.requireContext(), R.style.Theme_MangaLib)
        val buttons = List(5) { MaterialButton(context) }
        val binding = ActionPanelBinding(LinearLayout(context), buttons[0], buttons[1], buttons[2], buttons[3], buttons[4], LibFloatingActionButton(context, null), list, RecyclerView(context))
        BaseFragment::class.java.getDeclaredField("_binding").apply { isAccessible = true }.set(tab, binding)
        tab.setupMultiSelect(binding)
        assertTrue(!binding.secondButton.isEnabled)
        // the options button enters the mode; the rows, bound again, show their checkboxes
        binding.thirdButton.performClick()
        list.adapter!!.notifyDataSetChanged()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(1) as ChapterViewHolder2
        assertEquals(View.VISIBLE, row.binding.checkbox.visibility)
        // select all picks both rows; with all picked, it drops them all
        binding.fourthButton.performClick()
        assertEquals(2, tab.selectionTracker!!.selection.size())
        assertEquals("Deselect all", binding.fourthButton.text.toString())
        binding.fourthButton.performClick()
        assertEquals(0, tab.selectionTracker!!.selection.size())
        assertTrue(!binding.secondButton.isEnabled)
        row.binding.checkbox.isChecked = true
        assertTrue(binding.secondButton.isEnabled)
        // the delete button asks first; its confirmation deletes the picked chapter only
        binding.secondButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val done = awaitMain { WorkManager.getInstance(app).getWorkInfosForUniqueWork("DeleteLocal").get().singleOrNull()?.takeIf { it.state.isFinished } }
        assertEquals(listOf("1011-1"), done.outputData.getStringArray("ids")!!.toList())
        assertTrue(folder.listFiles().orEmpty().none { it.name.endsWith(".zip") })
    }

    @Test
    fun aBranchChipTappedTwiceFiltersTheChaptersAndThenShowsAllAgain() {
        val (page, tab) = tab<ChaptersFragment>("101--lighthouse-keeper", 1)
        val entries = awaitMain { page.viewModel.branches.value?.ifEmpty { null } }
        tab.onBranchClick(entries[0].branch!!, 0)
        assertEquals(0, page.viewModel.branchIndex)
        assertTrue(entries[0].isSelected)
        assertEquals(entries, tab.listAdapter.value.items)
        // the branch's chapters, each in its row of that branch
        assertEquals(listOf(1012L, 1011L), page.viewModel.messages.value.map { (it as BranchItem2).chapter!!.id })
        assertTrue(page.viewModel.messages.value.all { (it as BranchItem2).branch!!.branchId == entries[0].branch!!.branchId })
        // the chosen branch tapped again clears the filter and marks every branch
        tab.onBranchClick(entries[0].branch!!, 0)
        assertEquals(-1, page.viewModel.branchIndex)
        assertTrue(entries.all { it.isSelected })
        assertEquals(2, page.viewModel.messages.value.size)
    }

    @Test
    fun aTitleWhoseChaptersAreInNoBranchListsThemWithoutBranchChips() {
        val viewModel = titlePage("102--river-of-stars")
        val chapters = awaitMain { viewModel.messages.value.filterIsInstance<BranchItem2>().ifEmpty { null } }
        assertEquals(listOf(1021L), chapters.map { it.chapter!!.id })
        assertNull(viewModel.branches.value)
    }

    @Test
    fun theInfoTabsRowsHaveTheirDelegatesAndTheDescriptionBinds() {
        val (page, tab) = infoTab("101--lighthouse-keeper")
        val rows = awaitMain { page.viewModel.items.value.takeIf { list -> list.any { it is PollState } } }
        // the view's renderer, as the tab's onViewInflated makes it, then the tab's list (ItemsFactory)
        tab.cardsAdapter = HtmlRenderer(tab.requireContext(), false)
        val adapter = tab.adapter.value
        adapter.items = rows
        // each row of the title finds its delegate (a row with none throws); the description takes the second
        val types = rows.indices.map { adapter.getItemViewType(it) }
        assertEquals(1, types[rows.indexOfFirst { it is DescriptionItem }])
        assertEquals(0, types[rows.indexOfFirst { it is ItemList }])
        assertEquals(4, types[rows.indexOfFirst { it is PollState }])

        // the description row, set up by the binder ItemsFactory hands its delegate (its layout inflates through NPFog)
        fun descriptionRow(item: Any): ExpandableTextBinding {
            val context = ContextThemeWrapper(tab.requireContext(), R.style.Theme_MangaLib)
            val row = ExpandableTextBinding(LinearLayout(context), MaterialButton(context), LibChipGroup(context, null), NonScrollingTextView(context, null))
            val holder = AdapterDelegateViewBindingViewHolder<Any, ExpandableTextBinding>(row)
            bindExpandableText(tab.cardsAdapter!!, tab)(holder)
            holder.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(holder, item)
            @Suppress("UNCHECKED_CAST")
            (holder.javaClass.getMethod("get_bind\$kotlin_dsl_viewbinding_release").invoke(holder) as (List<Any>) -> Unit)(emptyList())
            return row
        }
        val row = descriptionRow(rows.first { it is DescriptionItem })
        assertEquals("A keeper and the ships she guides home.", row.text.text.toString().trim())
        assertEquals(View.VISIBLE, row.text.visibility)
        // the title's genres and tags give the chips row
        assertEquals(View.VISIBLE, row.chipGroupTags.visibility)
        // a title without a summary, tags or other names hides both
        val empty = descriptionRow(DescriptionItem(null, null, null))
        assertEquals(View.GONE, empty.text.visibility)
        assertEquals(View.GONE, empty.chipGroupTags.visibility)
        // an expanded description (its flag set, as the expand button leaves it; that label goes through NPFog)
        // folds back to four lines on a tap of its text (BanClickListener 10, animateHeight)
        val description = rows.first { it is DescriptionItem } as DescriptionItem
        row.text.text = (1..10).joinToString("\n") { "line $it" }
        row.text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        row.text.layout(0, 0, 400, row.text.measuredHeight)
        description.selected = true
        row.text.performClick()
        assertEquals(false, description.selected)
        assertEquals("Подробнее", row.buttonExpand.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals((row.text.lineSpacingMultiplier * row.text.lineHeight * 4).toInt(), row.text.maxHeight)

        // the header row (DetailsDelegateBinder, as ItemsFactory builds it) lists the title's info rows across
        val context = ContextThemeWrapper(tab.requireContext(), R.style.Theme_MangaLib)
        val list = RecyclerView(context)
        val header = DetailHeaderBinding(ConstraintLayout(context).apply { addView(list, ConstraintLayout.LayoutParams(0, 0)) },
            MaterialButton(context), MaterialButton(context), ImageView(context), LinearLayout(context), list, TextView(context))
        val holder = AdapterDelegateViewBindingViewHolder<Any, DetailHeaderBinding>(header)
        DetailsDelegateBinder(tab, tab, tab.viewModel.flowPreferences)(holder)
        val info = rows.first { it is ItemList } as ItemList
        holder.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(holder, info)
        @Suppress("UNCHECKED_CAST")
        (holder.javaClass.getMethod("get_bind\$kotlin_dsl_viewbinding_release").invoke(holder) as (List<Any>) -> Unit)(emptyList())
        assertEquals(info.items, (list.adapter as AsyncListDifferDelegationAdapter<*>).items)
        assertEquals(RecyclerView.HORIZONTAL, (list.layoutManager as LinearLayoutManager).orientation)
    }

    /**
     * The info tab's stats rows, set up as ItemsFactory's delegates do: the rating (DelegateBinder 8, its bind
     * ItemBinder 18) shows the title's rating and votes and a label a score, no row for a vote the user has not
     * given, and its tap asks for a rating (signed out: to sign in); the bookmarks (ViewBindingFactory 2, ItemBinder
     * 11) how many keep the title and a label a list. The tab's list takes a changed list of rows (its diff, 25).
     */
    @Test
    fun theInfoTabsStatsRowsShowTheScoresAndTheBookmarks() {
        val (page, tab) = infoTab("101--lighthouse-keeper")
        val rows = awaitMain { page.viewModel.items.value.takeIf { list -> list.any { it is PollState } } }
        val stats = rows.first { it is PollState } as PollState
        val context = ContextThemeWrapper(tab.requireContext(), R.style.Theme_MangaLib)
        fun boxes() = List(7) { LinearLayout(context) }
        val rating = boxes().let { ItemBindingRating(it[0], it[1], it[2], it[3], it[4], it[5], it[6], TextView(context), TextView(context), TextView(context)) }
        bound(rating, stats, DelegateBinder(tab, 8))
        assertEquals(stats.selection!!.first, rating.ratingText.text.toString())
        assertEquals(stats.votes, rating.votesText.text.toString())
        assertEquals(stats.items.map { it.personId }, rating.container.children.map { (it as TextView).text.toString() }.toList())
        assertEquals(stats.items.size, rating.barContainer.childCount)
        assertEquals(View.GONE, rating.layoutUserVote.visibility)
        // its tap asks for a rating, signed out to sign in: the page under another screen (its view and the
        // prompt's collector gone) keeps the event
        page.parentFragmentManager.beginTransaction().setMaxLifecycle(page, Lifecycle.State.CREATED).commitNow()
        rating.root.performClick()
        assertEquals(UnitEvent, page.viewModel.events.tryReceive().getOrNull())

        val lists = rows.first { it is PageContent } as PageContent
        val bookmarks = boxes().let { ItemBindingPeople(it[0], it[1], it[2], it[3], it[4], TextView(context)) }
        bound(bookmarks, lists, ViewBindingFactory.factory2)
        assertTrue(bookmarks.headerText.text.startsWith("\u0412 \u0441\u043f\u0438\u0441\u043a\u0430\u0445 \u0443 ${lists.page} "))
        assertEquals(lists.items.map { (it as CacheKey).name }, bookmarks.namesContainer.children.map { (it as TextView).text.toString() }.toList())

        tab.cardsAdapter = HtmlRenderer(tab.requireContext(), false)
        val adapter = tab.adapter.value
        adapter.items = rows
        val changed = rows.filter { it !is PageContent }
        adapter.items = changed
        awaitMain { adapter.items.takeIf { it == changed } }
    }

    /**
     * The header's info rows of [info] as the header row (DetailsDelegateBinder, as ItemsFactory builds it) lists them:
     * its nested list makes each row (DetailsDelegateBinder 1, bound by BindingAction's else), a label and its chips,
     * in a list whose context makes the rows' views (their layout comes through NPFog) at the ids the binding looks up.
     */
    private fun infoRowsOf(tab: MediaPreviewFragment, info: ItemList, shown: Boolean = false): List<TwoPanelBinding> {
        val context = ContextThemeWrapper(tab.requireContext(), R.style.Theme_MangaLib)
        val list = RecyclerView(inflatingContext(context) { made, _ ->
            LinearLayout(made).apply {
                addView(TextView(made).apply { id = 2131362973 })
                addView(LinearLayout(made).apply { id = 2131362472 })
            }
        })
        val header = DetailHeaderBinding(ConstraintLayout(context).apply { addView(list, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)) },
            MaterialButton(context), MaterialButton(context), ImageView(context), LinearLayout(context), list, TextView(context))
        // in the screen's window when [shown] (laid out there), else laid out here
        if (shown) tab.requireActivity().addContentView(header.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        bound(header, info) { DetailsDelegateBinder(tab, tab, tab.viewModel.flowPreferences)(it) }
        if (!shown) {
            list.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        return (0 until list.childCount).map { (list.getChildViewHolder(list.getChildAt(it)) as AdapterDelegateViewBindingViewHolder<*, *>).binding as TwoPanelBinding }
    }

    private fun TwoPanelBinding.shown() = label.text.toString() + ": " + secondaryLayout.children.joinToString { (it as TextView).text }

    /** A title's info rows show the stand-in's type, statuses, year, format and views, each a label and its chips. */
    @Test
    fun theInfoRowsShowTheTitlesTypeStatusYearFormatAndViews() {
        for ((slugUrl, shown) in listOf(
            "101--lighthouse-keeper" to listOf("Тип: Manga", "Статус / перевод: Ongoing", "Год выхода: 2021", "Формат: 4-koma", "Просмотры: 12K"),
            "102--river-of-stars" to listOf("Тип: Manhwa", "Статус / перевод: Completed", "Год выхода: 2019", "Формат: Web", "Просмотры: 12K"),
        )) {
            val (page, tab) = infoTab(slugUrl)
            val info = awaitMain { page.viewModel.items.value.firstOrNull { it is ItemList && it.items.none { row -> (row as ValuesItem).highlighted } } } as ItemList
            assertEquals(shown, infoRowsOf(tab, info).map { it.shown() })
        }
    }

    /**
     * A chip's tap (one with a value: the year's has none) opens the catalog tab, whose screen lists only the
     * titles of that chip's value (the type Manga): the stand-in was asked for them.
     */
    @Test
    fun anInfoRowsChipOpensTheCatalogFilteredByIt() {
        val page = openTitlePage("101--lighthouse-keeper")
        // the page's tab 0, as its pager creates it (the page's own view inflates through NPFog on this screen)
        val tab = MediaPreviewFragment()
        page.childFragmentManager.beginTransaction().add(tab, "f0").setMaxLifecycle(tab, Lifecycle.State.CREATED).commitNow()
        val info = awaitMain { page.viewModel.items.value.firstOrNull { it is ItemList && it.items.none { row -> (row as ValuesItem).highlighted } } } as ItemList
        val rows = infoRowsOf(tab, info)
        assertEquals(false, rows[2].secondaryLayout.getChildAt(0).hasOnClickListeners())
        val catalog = catalogScreen(tab.requireActivity(), SettingsHubTest.RouterHost())
        rows[0].secondaryLayout.getChildAt(0).performClick()
        val main = tab.requireActivity() as MainActivity
        assertEquals("catalog", main.navigationDelegate.backStack.last())
        // the type's row chosen in the catalog's filters, whose change reloads its list (the screen's observer, made here)
        assertEquals("&types[]=1", awaitMain { catalog.viewModel.query().value })
        catalog.resetFilters()
        assertEquals(listOf("101--lighthouse-keeper"), awaitMain { catalog.viewModel.items.value?.takeIf { it.isNotEmpty() } }.map { it.slugUrl })
    }

    /**
     * The info rows' rules: the page's loading rows (its placeholderItems) are highlighted blanks, each with its
     * placeholder bar, and offer no guide; the first status row shown offers the search guide, once.
     */
    @Test
    fun loadingInfoRowsAreBlanksAndTheSearchGuideShowsOnce() {
        val (page, tab) = infoTab("101--lighthouse-keeper")
        val guide = tab.viewModel.flowPreferences.preferenceStore.getInt("guide_preview_filter_search", 0)
        val blanks = infoRowsOf(tab, page.viewModel.placeholderItems().first() as ItemList, shown = true)
        // those the screen's width shows: no title, no chips; its placeholder bar after them
        assertTrue(blanks.isNotEmpty() && blanks.all { it.label.text.isEmpty() && it.secondaryLayout.childCount == 0 && it.rootView.childCount == 3 })
        assertEquals(0, guide.get())

        val info = awaitMain { page.viewModel.items.value.firstOrNull { it is ItemList && it.items.none { row -> (row as ValuesItem).highlighted } } } as ItemList
        infoRowsOf(tab, info, shown = true)
        val tooltip = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals("Nothing found", ((tooltip.contentView as ViewGroup).getChildAt(0) as TextView).text.toString())
        assertEquals(1, guide.get())
        // the next title's status row offers it no more
        tooltip.dismiss()
        val (next, nextTab) = infoTab("102--river-of-stars")
        infoRowsOf(nextTab, awaitMain { next.viewModel.items.value.firstOrNull { it is ItemList && it.items.none { row -> (row as ValuesItem).highlighted } } } as ItemList, shown = true)
        assertEquals(tooltip, shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
    }

    private fun signIn() {
        signInReader(component.httpClient.get(), component.sessionManager.get())
    }

}
