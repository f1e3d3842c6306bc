package app.folders

import org.junit.Assert.assertTrue
import android.content.Context
import android.graphics.Color
import org.robolectric.shadows.ShadowToast
import api.SourceLookup
import androidx.core.view.isVisible
import app.network2.makingRows
import app.catalog.catalogScreen
import app.network2.bound
import app.ui.binding.CoverItemBinding
import app.ui.delegates.ItemBinder
import catalog.model.MediaItem2
import app.ui.binding.EmptyBinding
import app.bookmarks.EmptyBookmarkState
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import app.activity.UiActionRunnable
import app.bookmarks.folder.ActionClickListener
import app.bookmarks.folder.BookmarkFoldersFragment
import app.bookmarks.folder.FolderItem
import app.ui.binding.MessageButtonsBinding
import app.bookmarks.folder.FolderPickerDialog
import app.bookmarks.folder.RadioChangeListener
import app.ui.binding.SettingsFormBinding
import app.ui.dispatch.CaseDispatcher
import ru.zenvavo.client.model.media.Bookmark
import ru.zenvavo.client.model.media.Folder
import ru.zenvavo.client.model.media.Media
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.preference.PreferenceManager
import app.bookmarks.folder.FolderPickerFragment
import app.ui.binding.FolderPickerBinding
import com.google.android.material.button.MaterialButton
import ui.base.BaseBottomSheetFragment
import app.di.AppComponent
import app.network2.StandInServer
import app.network2.awaitLoads
import app.network2.awaitMain
import app.network2.signInReader
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.ui.profile.bookmarks.model.BookmarkModel
import ru.zenvavo.ui.main.setup.SetupActivity
import screens.ScreenCreators
import android.os.Looper
import android.view.ContextThemeWrapper
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.bookmarks.FlaggedBookmarkItem
import app.bookmarks.PinnedBookmarkItem
import app.comments4.TitleFragment
import app.profile.SettingsHubTest.RouterHost
import app.ui.binding.BookmarkCardBinding
import app.ui.binding.BookmarkEditBinding
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.android.material.imageview.ShapeableImageView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.DslViewBindingListAdapterDelegate
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.R
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.reader.ReaderActivity
import ru.zenvavo.ui.widgets.CoverImageView

/** A host activity for a screen, with the site chosen and "reader" signed in against the stand-in; [rows] makes the NPFog layouts it gives. */
internal fun signedInHost(rows: (Context, Int) -> View? = { _, _ -> null }): SetupActivity {
    val app = RuntimeEnvironment.getApplication()
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
    val component = (app as LibApp).generatedComponent() as AppComponent
    signInReader(component.httpClient.get(), component.sessionManager.get())
    return Robolectric.buildActivity(SetupActivity::class.java).makingRows(rows).setup().get()
}

/** The bookmarks tab as the tabs' route creates it (ScreenCreators 21), signed in as "reader" against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class BookmarksTabTest {
    @get:Rule
    val standIn = StandInServer()

    /** [picker] added to the tab (unless it is) without a view (its layout inflates through NPFog), with its binding made by hand. */
    private fun addPicker(bookmarks: BookmarksFragment2, picker: FolderPickerFragment): FolderPickerBinding {
        if (!picker.isAdded) bookmarks.childFragmentManager.beginTransaction().add(picker, "FoldersBottomSheet")
            .setMaxLifecycle(picker, Lifecycle.State.CREATED).commitNow()
        return pickerBinding(picker)
    }

    /** Each folder's count as the tab's view model fetches them anew from the stand-in. */
    private fun counts(bookmarks: BookmarksFragment2): Map<Int, Int> {
        val job = bookmarks.viewModel.launchTotalCount()
        return awaitMain { bookmarks.viewModel.tabCounts.value?.takeIf { job.isCompleted } }.mapValues { it.value.second }
    }

    private fun openTab(rows: (Context, Int) -> View? = { _, _ -> null }): BookmarksFragment2 {
        val host = signedInHost(rows)
        val bookmarks = ScreenCreators(21).create(host.supportFragmentManager.fragmentFactory) as BookmarksFragment2
        host.supportFragmentManager.beginTransaction().add(bookmarks, "bookmarks").commitNow()
        return bookmarks
    }

    @Test
    fun theTabHasAPageTabPerFolderWithItsCountAndPickingOneSelectsIt() {
        val bookmarks = openTab()
        val tabs = bookmarks.binding.tabLayout
        val titles = { (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }
        awaitMain { titles().takeIf { "Читаю  2" in it } }
        assertEquals(listOf("Все  3", "Читаю  2", "В планах  1", "Брошено", "Прочитано", "Любимые"), titles())

        tabs.getTabAt(2)!!.select()
        assertEquals(2, bookmarks.viewModel.selectedTab)
    }

    /** The tab's view made again (as on coming back to it from the back stack) has its folder pages and their tabs again. */
    @Test
    fun theTabsPagesComeBackWithItsViewMadeAgain() {
        val bookmarks = openTab()
        awaitMain { bookmarks.binding.tabLayout.tabCount.takeIf { it == 6 } }
        bookmarks.parentFragmentManager.beginTransaction().detach(bookmarks).commitNow()
        bookmarks.parentFragmentManager.beginTransaction().attach(bookmarks).commitNow()
        awaitMain { bookmarks.binding.tabLayout.tabCount.takeIf { it == 6 } }
        assertEquals(6, bookmarks.binding.viewPager.adapter?.itemCount)
    }

    /**
     * The sort sheet's picks as it hands them to the tab (its radios inflate through NPFog, so the
     * sheet can't show here), each followed by the folder page's reload that the tab asks of its
     * pages (their rows inflate through NPFog too): the field section's pick, then the order
     * section's, each orders the page's titles anew.
     */
    @Test
    fun theSortSheetsPicksReorderTheFoldersPage() {
        val bookmarks = openTab()
        val page = bookmarks.viewModel.tabs[1]!!
        val reading = { page.bookmarks.value?.map { (it as BookmarkModel).media.slugUrl } }
        assertEquals(listOf("101--lighthouse-keeper", "102--river-of-stars"), awaitMain(reading))
        // the read date: the title read last first
        bookmarks.onControlsSheetResult("bookmarks", 1, 4)
        page.reset(true)
        awaitMain { reading()?.takeIf { it.first() == "102--river-of-stars" } }

        // this pick orders them as the last did: the list is cleared, so that its own load is waited for (a load that
        // the next pick cancels could still come after that pick's own)
        page.bookmarks.value = null
        bookmarks.onControlsSheetResult("bookmarks", 1, 2)
        page.reset(true)
        awaitMain { reading()?.takeIf { it.first() == "102--river-of-stars" } }
        bookmarks.onControlsSheetResult("bookmarks", 2, 1)
        page.reset(true)
        awaitMain { reading()?.takeIf { it.first() == "101--lighthouse-keeper" } }
        assertEquals("created_at", bookmarks.viewModel.flowPreferences.preferenceStore.getString("bookmarks_sort_by", "name").get())
    }

    /**
     * The folder picker's create button (DispatchingClickListener kind 5, as the picker sets it up)
     * in the picker that the tab opens; its layout inflates through NPFog, so its binding is made by
     * hand. An empty name creates nothing; a name is created through the tab against the stand-in,
     * then the field is cleared and the new folder is listed among the picker's buttons.
     */
    @Test
    fun thePickersCreateButtonCreatesTheFolderNamed() {
        val bookmarks = openTab()
        val before = awaitMain { bookmarks.viewModel.folders.value?.map { it.name } }
        val picker = FolderPickerFragment().apply { arguments = Bundle() }
        val binding = addPicker(bookmarks, picker)
        binding.button.setOnClickListener(app.insets.DispatchingClickListener(binding, 5, picker))

        binding.button.performClick()
        binding.nameEdit.setText("Later")
        binding.button.performClick()
        val buttons = { (0 until binding.buttonContainer.childCount).map { (binding.buttonContainer.getChildAt(it) as TextView).text.toString() } }
        awaitMain { buttons().takeIf { "Later" in it } }
        assertEquals(before + "Later", bookmarks.viewModel.folders.value!!.map { it.name })
        assertEquals("", binding.nameEdit.text.toString())
    }

    /**
     * A folder's row in the folders sheet that the tab's folders button opens (MediaListAdapter sets
     * each row up with BindingAction kind 3; the row inflates through NPFog, so its views are made):
     * the row shows the folder's name, and a press on its drag handle starts the row's drag in the sheet's list, which marks the row.
     */
    @Test
    fun aFolderRowsDragHandleStartsItsDragInTheSheet() {
        val bookmarks = openTab()
        val folder = awaitMain { bookmarks.viewModel.folders.value }.first()
        val sheet = BookmarkFoldersFragment()
        bookmarks.childFragmentManager.beginTransaction().add(sheet, "folders").setMaxLifecycle(sheet, Lifecycle.State.CREATED).commitNow()
        val c = ContextThemeWrapper(bookmarks.requireContext(), R.style.Theme_MangaLib)
        val list = RecyclerView(c).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(c) }
        (sheet.getAdapter().itemTouchHelper.value as androidx.recyclerview.widget.ItemTouchHelper).attachToRecyclerView(list)
        val folderRow = row(sheet.getAdapter(), MessageButtonsBinding(ConstraintLayout(c), MaterialButton(c), MaterialButton(c), TextView(c)),
            FolderItem(folder, false, 0))
        list.addView(folderRow.root)
        assertEquals(folder.name, folderRow.textName.text.toString())

        assertEquals(null, folderRow.root.background)
        folderRow.imageDrag.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals(true, folderRow.root.background is android.graphics.drawable.ColorDrawable)
    }

    /**
     * A folder's name in the folders sheet that the tab's folders button shows (BindingAction 3 sets
     * DispatchingClickListener 2 on it; the sheet's layout is written, its rows inflate through NPFog, so
     * the host makes them): the tap opens the folder's edit form with its name, switches and colours; a new name
     * saved there (ClickHandler 1, through the tab to the stand-in) is listed, titles its tab and keeps the folder's
     * colour, and the list comes back; an empty name is refused by the stand-in: its message shows, the form stays
     * and the folder keeps its name.
     */
    @Test
    fun aFolderNameTappedOpensItsEditFormWhichSavesARename() {
        val bookmarks = openTab { context, resource ->
            if (resource != 2071641822) null else ConstraintLayout(context).apply {
                listOf(2131361985, 2131361987).forEach { addView(MaterialButton(context).apply { id = it }) }
                addView(TextView(context).apply { id = 2131362848 })
            }
        }
        val vm = bookmarks.viewModel
        awaitMain { vm.folders.value }
        BookmarkFoldersFragment().show(bookmarks.childFragmentManager, null)
        val sheet = awaitMain { bookmarks.childFragmentManager.fragments.firstNotNullOfOrNull { (it as? BookmarkFoldersFragment)?.takeIf { s -> s.view != null } } }
        val form = sheet.binding
        fun name(text: String) = awaitMain {
            val list = form.recyclerView
            (0 until list.childCount).map { ((list.getChildViewHolder(list.getChildAt(it)) as AdapterDelegateViewBindingViewHolder<*, *>).binding as MessageButtonsBinding).textName }
                .firstOrNull { it.text.toString() == text }
        }
        name("В планах").performClick()
        assertTrue(form.layoutEdit.isVisible && !form.layoutList.isVisible && sheet.isEditing)
        assertEquals("В планах", form.editTextDescription.text.toString())
        assertEquals(listOf(true, true), listOf(form.switchPublic.isChecked, form.switchNotify.isChecked))
        assertEquals(Color.parseColor("#2466f3") to Color.WHITE, form.buttonColor.backgroundTintList!!.defaultColor to form.buttonColor.currentTextColor)

        form.editTextDescription.setText("Someday")
        form.switchPublic.isChecked = false
        form.buttonSave.performClick()
        name("Someday")
        assertTrue(form.layoutList.isVisible && !sheet.isEditing)
        assertEquals("Someday", vm.folders.value!!.single { it.id == 2 }.name)
        val folders = ((RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent).apiClient.get().pageApi
        val kept = kotlinx.coroutines.runBlocking { folders.fetchFolders(SourceLookup.defaultSource.apiSlug, null) }
        assertEquals(Triple("Someday", false, Color.parseColor("#2466f3")), kept!!.single { it.id == 2 }.let { Triple(it.name, it.expanded, it.mediaCount) })
        assertEquals("Someday  1", awaitMain { bookmarks.binding.tabLayout.getTabAt(2)!!.text?.toString()?.takeIf { it.startsWith("Someday") } })

        name("Someday").performClick()
        form.editTextDescription.setText("")
        form.buttonSave.performClick()
        assertEquals(true, sheet.saveLoading.value)
        awaitMain { true.takeIf { sheet.saveLoading.value == false } }
        assertTrue(sheet.isEditing && form.layoutEdit.isVisible)
        assertEquals("Поле Имя обязательно для заполнения.", awaitMain { ShadowToast.getTextOfLatestToast() })
        assertEquals("Someday", vm.folders.value!!.single { it.id == 2 }.name)
        assertEquals("Someday", kotlinx.coroutines.runBlocking { folders.fetchFolders(SourceLookup.defaultSource.apiSlug, null) }!!.single { it.id == 2 }.name)
    }

    /**
     * The delete-folder dialog as DispatchingClickListener kind 4 opens it from the folders sheet
     * (the sheet its browser), its views wired as its onCreateDialog wires them (its layout inflates
     * through NPFog, so they are made by hand; the folder frame starts hidden). A title is moved into
     * a new folder, which is then deleted: with the second option and "В планах" picked in the
     * dialog's folder sheet (FolderPickerFragment's row, kind 6) the title goes back there; with the
     * first option, the default, it is deleted with the folder. Once the delete ends, the folders
     * sheet lists the folders anew, the folder's page leaves the tab and the dialog closes.
     */
    @Test
    fun theDeleteFolderDialogMovesOrDeletesTheFoldersTitlesAsChosen() {
        val bookmarks = openTab()
        val vm = bookmarks.viewModel
        awaitMain { vm.folders.value }
        val sheet = BookmarkFoldersFragment()
        bookmarks.childFragmentManager.beginTransaction().add(sheet, "folders").setMaxLifecycle(sheet, Lifecycle.State.CREATED).commitNow()
        val context = bookmarks.requireContext()
        val garden = Media(slugUrl = "103--quiet-garden", model = "book", sourceId = "1", timestamp = 103)
        val counts = { counts(bookmarks) }
        for (move in listOf(true, false)) {
            var folder: Folder? = null
            bookmarks.createFolder("Later", MutableLiveData(false), { folder = it as Folder }, null)
            val later = awaitMain { folder }
            // the folder pages, the new folder's too, attached as the tab's pager attaches them (the pager is not laid out here)
            awaitMain { bookmarks.pageAdapter.pages.firstOrNull { it.first == later.id } }
            bookmarks.pageAdapter.pages.filter { !it.second.isAdded }.forEach { (id, page) -> bookmarks.childFragmentManager.beginTransaction().add(page, "f$id").commitNow() }
            val moved = vm.insertBookmark(garden, Bookmark(-1, later.id), Bookmark(503, 2))
            awaitMain { true.takeIf { moved.isCompleted } }
            assertEquals(1, counts()[later.id])

            val dialog = FolderPickerDialog().apply { arguments = bundleOf("folder" to later); browser = sheet }
            bookmarks.childFragmentManager.beginTransaction().add(dialog, "FolderPickerDialog").setMaxLifecycle(dialog, Lifecycle.State.CREATED).commitNow()
            val radios = RadioGroup(context).apply { repeat(2) { addView(RadioButton(context).apply { id = View.generateViewId() }) } }
            val binding = SettingsFormBinding(NestedScrollView(context), MaterialButton(context), MaterialButton(context), MaterialButton(context),
                LinearLayout(context).apply { visibility = View.GONE }, LinearLayout(context), radios, TextView(context), TextView(context))
            val loading = MutableLiveData(false)
            (radios.getChildAt(0) as RadioButton).isChecked = true
            radios.setOnCheckedChangeListener(RadioChangeListener(0, binding))
            binding.actionButton.setOnClickListener(ActionClickListener(dialog, later, binding, loading, 0))
            if (move) {
                radios.check(radios.getChildAt(1).id)
                val picker = FolderPickerFragment().apply { arguments = bundleOf("folderId" to later.id); viewModelFactory = CaseDispatcher(binding, 1, dialog) }
                val pickerBinding = addPicker(bookmarks, picker)
                picker.populateFolderButtons()
                val rows = (0 until pickerBinding.buttonContainer.childCount).map { pickerBinding.buttonContainer.getChildAt(it) as TextView }
                assertEquals(false, rows.any { it.text == "Later" })
                rows.first { it.text == "В планах" }.performClick()
                assertEquals("В планах", binding.titleText.text.toString())
            }
            binding.actionButton.performClick()
            awaitMain { true.takeIf { later.id !in vm.tabs && loading.value == false } }
            // What the confirm's button runs once its loading ends (a_2.K's onDone): the sheet lists the folders anew, the dialog closes.
            UiActionRunnable(3, dialog).run()
            assertEquals(false, sheet.folders!!.any { it.id == later.id })
            awaitMain { true.takeIf { bookmarks.childFragmentManager.findFragmentByTag("FolderPickerDialog") == null } }
            assertEquals(if (move) 1 else 0, counts()[2])
            assertEquals(false, vm.folders.value!!.any { it.id == later.id })
            assertEquals(false, bookmarks.pageAdapter.pages.any { it.first == later.id })
        }
    }

    /**
     * The tab in a tab's router on the main screen (created only: its tabs inflate through NPFog),
     * signed in as "reader", with its "Читаю" page (folder 1) as FolderStateCollector makes it.
     */
    private fun openPage(host: RouterHost): BookmarksFragment {
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        val component = (app as LibApp).generatedComponent() as AppComponent
        signInReader(component.httpClient.get(), component.sessionManager.get())
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        main.supportFragmentManager.beginTransaction().add(host, "tab").commitNow()
        val bookmarks = ScreenCreators(21).create(main.supportFragmentManager.fragmentFactory) as BookmarksFragment2
        host.childFragmentManager.beginTransaction().add(bookmarks, "bookmarks").commitNow()
        val page = BookmarksFragment().apply { arguments = bundleOf("folderId" to 1) }
        bookmarks.childFragmentManager.beginTransaction().add(page, "f1").commitNow()
        return page
    }

    /** The page's row of the stand-in's title 101, as the page's view model lists it. */
    private fun lighthouse(page: BookmarksFragment): FlaggedBookmarkItem {
        val folder = (page.requireParentFragment() as BookmarksFragment2).viewModel.tabs[1]!!
        folder.reset(true)
        return awaitMain { folder._uiItems.value.filterIsInstance<FlaggedBookmarkItem>().firstOrNull { it.model.media.slugUrl == "101--lighthouse-keeper" } }
    }

    /** [row]'s holder bound to [item], set up and bound as [adapter]'s delegate for [item] does each new row (the rows inflate through NPFog). */
    private fun <B : androidx.viewbinding.ViewBinding> row(adapter: AsyncListDifferDelegationAdapter<*>, row: B, item: Any): B {
        val holder = AdapterDelegateViewBindingViewHolder<Any, B>(row)
        holder.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(holder, item)
        @Suppress("UNCHECKED_CAST")
        val delegates = AsyncListDifferDelegationAdapter::class.java.getDeclaredField("delegatesManager").apply { isAccessible = true }
            .get(adapter) as AdapterDelegatesManager<List<Any>>
        val delegate = delegates.getDelegateForViewType(delegates.getItemViewType(listOf(item), 0))
        @Suppress("UNCHECKED_CAST")
        (DslViewBindingListAdapterDelegate::class.java.getDeclaredField("initializerBlock").apply { isAccessible = true }.get(delegate) as (Any) -> Unit)(holder)
        delegate!!.javaClass.getMethod("onBindViewHolder", Any::class.java, RecyclerView.ViewHolder::class.java, List::class.java).invoke(delegate, item, holder, emptyList<Any>())
        return row
    }

    private fun listRow(page: BookmarksFragment, item: FlaggedBookmarkItem): BookmarkEditBinding {
        val c = ContextThemeWrapper(page.requireContext(), R.style.Theme_MangaLib)
        return row(page.bookmarksAdapter, BookmarkEditBinding(ConstraintLayout(c), MaterialButton(c), ShapeableImageView(c), LinearLayout(c),
            TextView(c), TextView(c), TextView(c), TextView(c), TextView(c)), item)
    }

    private fun openedScreen(host: RouterHost) = (awaitMain { host.commands.lastOrNull() } as Forward).screen as FragmentScreen

    /** The page's error row (its layout inflates here): the downloads button opens the downloads screen, the retry button folds the row's buttons. */
    @Test
    fun thePagesErrorRowOpensTheDownloadsAndFoldsItsButtons() {
        val host = RouterHost()
        val page = openPage(host)
        val state = EmptyBookmarkState(hasError = true)
        val row = row(page.bookmarksAdapter, EmptyBinding.inflate(page.layoutInflater, FrameLayout(page.requireContext())), state)
        row.buttonDownloads.performClick()
        assertEquals("downloads", openedScreen(host).screenKey)
        row.buttonRetry.performClick()
        assertEquals(View.GONE, row.linearLayout.visibility)
        assertTrue(state.expanded)
    }

    /**
     * A page whose load the server refused (the session's token gone) shows its error row, as the page's adapter
     * places it (ButtonsBinder 1, bound by DetailBindingAction 13): its title (its message is a string hidden
     * through NPFog, which is not found here); with the token back, its retry folds its buttons and loads the page.
     */
    @Test
    fun aRefusedPagesErrorRowsRetryLoadsThePage() {
        val page = openPage(RouterHost())
        lighthouse(page)
        val folder = (page.requireParentFragment() as BookmarksFragment2).viewModel.tabs[1]!!
        // the loads started so far are over, none to write after the refused one: the main screen's (its user's
        // profile, which sets the session's user again) and the bookmarks screen's (its folders, their counts, the tabs)
        awaitLoads((page.requireActivity() as MainActivity).viewModel, folder.store)
        val session = ((RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent).sessionManager.get()
        val (token, user) = session.token to session.authUser
        session.token = null
        session.authUser = null
        folder.reset(true)
        awaitLoads(folder.store)
        // the page's rows as its view's collector hands them on (the page has no view here)
        page.bookmarksAdapter.items = listOf(folder._uiItems.value.single() as EmptyBookmarkState)
        val list = RecyclerView(page.requireContext()).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context) }
        val holder = page.bookmarksAdapter.createViewHolder(list, page.bookmarksAdapter.getItemViewType(0))
        try { page.bookmarksAdapter.bindViewHolder(holder, 0) } catch (_: Resources.NotFoundException) {}
        val row = (holder as AdapterDelegateViewBindingViewHolder<*, *>).binding as EmptyBinding
        assertEquals(page.getString(R.string.error_loading_title), row.titleText.text.toString())

        session.token = token
        session.authUser = user
        row.buttonRetry.performClick()
        assertEquals(View.GONE, row.linearLayout.visibility)
        val titles = awaitMain { folder._uiItems.value.filterIsInstance<FlaggedBookmarkItem>().takeIf { it.isNotEmpty() } }
        assertEquals(listOf("101--lighthouse-keeper", "102--river-of-stars"), titles.map { it.model.media.slugUrl })
    }

    /**
     * A bookmark row of the list (its item as the page lists it): the row's tap opens the title's
     * page in the tab's router, the progress line's tap the reader at the title, with the bookmark.
     */
    @Test
    fun aBookmarkRowOpensTheTitlesPageAndItsProgressTheReader() {
        val host = RouterHost()
        val page = openPage(host)
        val row = listRow(page, lighthouse(page))

        row.root.performClick()
        val screen = openedScreen(host)
        assertEquals("preview_101", screen.screenKey)
        val title = screen.createFragment(host.childFragmentManager.fragmentFactory) as TitleFragment
        assertEquals("101--lighthouse-keeper", title.requireArguments().getParcelable<Media>("media")!!.slugUrl)

        row.chapterText.performClick()
        val started = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, started.component!!.className)
        assertEquals("101--lighthouse-keeper", started.getParcelableExtra<Media>("ru.zenvavo.reader.media")!!.slugUrl)
        assertEquals(501L, started.getParcelableExtra<Bookmark>("ru.zenvavo.extra.bookmark")!!.id)
    }

    /**
     * The row's edit button opens the tab's folder sheet for the title (FolderPickerFragment, shown
     * by the tab; its binding is made by hand, as its layout inflates through NPFog): picking "В планах" there moves the title out of "Читаю", kept by the stand-in.
     */
    @Test
    fun aBookmarkRowsEditButtonMovesTheTitleToThePickedFolder() {
        val host = RouterHost()
        val page = openPage(host)
        val bookmarks = page.requireParentFragment() as BookmarksFragment2

        listRow(page, lighthouse(page)).editButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = bookmarks.childFragmentManager.findFragmentByTag("FoldersBottomSheet") as FolderPickerFragment
        assertEquals(501L, picker.requireArguments().getParcelable<Bookmark>("bookmark")!!.id)

        val binding = addPicker(bookmarks, picker)
        picker.populateFolderButtons()
        val rows = (0 until binding.buttonContainer.childCount - 1).map { binding.buttonContainer.getChildAt(it) as TextView }
        // its rows leave out the title's folder
        assertEquals(listOf("В планах", "Брошено", "Прочитано", "Любимые"), rows.map { it.text.toString() })
        rows.first { it.text == "В планах" }.performClick()
        awaitMain { counts(bookmarks).takeIf { it[2] == 2 } }
        assertEquals(1, counts(bookmarks)[1])
    }

    /**
     * A title moved to another folder in the tab (its row's edit button, the folder sheet's pick; the sheet's layout
     * inflates through NPFog, so the host makes it) is told to the catalog tab: the title's card there shows its new folder.
     */
    @Test
    fun aTitleMovedToAnotherFolderShowsItsNewFolderOnItsCatalogCard() {
        SourceLookup.defaultSource = ru.zenvavo.client.source.SourceType.MANGALIB
        app.network2.signInReaderAsCurrentUser((RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent)
        val host = Robolectric.buildActivity(SetupActivity::class.java).makingRows { context, resource ->
            if (resource != 2071641903) null else NestedScrollView(context).apply {
                addView(LinearLayout(context).apply {
                    listOf(MaterialButton(context).apply { id = R.id.button }, EditText(context).apply { id = R.id.edittext_check },
                        FrameLayout(context).apply { id = R.id.framelayout_create }, LinearLayout(context).apply { id = R.id.linearlayout_button_container },
                        LinearLayout(context).apply { id = R.id.linearlayout_create_container }, TextView(context).apply { id = R.id.textview_auth_required }).forEach(::addView)
                })
            }
        }.setup().get()
        // the catalog tab, then the bookmarks tab, as the main screen's tabs
        val catalog = catalogScreen(host, RouterHost())
        awaitMain { catalog.viewModel.folders.value }
        val bookmarks = ScreenCreators(21).create(host.supportFragmentManager.fragmentFactory) as BookmarksFragment2
        host.supportFragmentManager.beginTransaction().add(bookmarks, "bookmarks").commitNow()
        catalog.resetFilters()
        val title = awaitMain { catalog.viewModel.uiState.value.filterIsInstance<MediaItem2>().firstOrNull { it.media.slugUrl == "101--lighthouse-keeper" } }
        val c = ContextThemeWrapper(bookmarks.requireContext(), R.style.Theme_MangaLib)
        fun label() = bound(CoverItemBinding(ConstraintLayout(c), FrameLayout(c), CoverImageView(c), TextView(c), TextView(c), TextView(c),
            TextView(c), TextView(c)), title, ItemBinder(catalog, 0)).binding.titleText.text.toString()
        assertEquals("Читаю", label())

        // the folder pages, attached as the tab's pager attaches them (the pager is not laid out here)
        val page = awaitMain { bookmarks.pageAdapter.pages.firstOrNull { it.first == 1 } }.second as BookmarksFragment
        bookmarks.pageAdapter.pages.filter { !it.second.isAdded }.forEach { (id, each) -> bookmarks.childFragmentManager.beginTransaction().add(each, "f$id").commitNow() }
        listRow(page, lighthouse(page)).editButton.performClick()
        val sheet = awaitMain { (bookmarks.childFragmentManager.findFragmentByTag("FoldersBottomSheet") as FolderPickerFragment?)?.takeIf { it.view != null } }
        val rows = sheet.binding.buttonContainer
        (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.first { it.text == "В планах" }.performClick()
        assertEquals("В планах", awaitMain { label().takeIf { it == "В планах" } })
    }

    /**
     * A bookmark row and a grid card as the page's adapter binds them (DetailBindingAction 11 and
     * 12): the title's name, and its progress of the stand-in's uploaded chapters, no chapter read.
     */
    @Test
    fun aBookmarkRowShowsTheTitlesNameAndProgress() {
        val page = openPage(RouterHost())
        val item = lighthouse(page)
        val progress = page.getString(R.string.title_progress, 0, "2")
        val row = listRow(page, item)
        assertEquals("Смотритель маяка", row.titleText.text.toString())
        assertEquals(progress, row.chapterText.text.toString())
        assertEquals(View.GONE, row.lastItemLayout.visibility)

        val c = ContextThemeWrapper(page.requireContext(), R.style.Theme_MangaLib)
        val card = row(page.bookmarksAdapter, BookmarkCardBinding(ConstraintLayout(c), CoverImageView(c), ImageView(c), TextView(c), TextView(c), TextView(c), TextView(c)),
            PinnedBookmarkItem(item.model, false))
        assertEquals("Смотритель маяка", card.chapterText.text.toString())
        assertEquals(progress, card.progressText.text.toString())
        assertEquals(View.GONE, card.editImage.visibility)
    }

    /**
     * A card of the grid: its tap continues reading where the title has uploaded chapters, and
     * falls back to the title's page where it has none (an empty or unreadable count).
     */
    @Test
    fun aCardOfATitleWithoutChaptersOpensItsPageInsteadOfTheReader() {
        val host = RouterHost()
        val page = openPage(host)
        val model = lighthouse(page).model
        val c = ContextThemeWrapper(page.requireContext(), R.style.Theme_MangaLib)
        fun card(total: String) = row(page.bookmarksAdapter, BookmarkCardBinding(ConstraintLayout(c), CoverImageView(c), ImageView(c), TextView(c), TextView(c), TextView(c), TextView(c)),
            PinnedBookmarkItem(BookmarkModel(model.media, model.bookmark, null, null, total), true))

        card("2").root.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ReaderActivity::class.java.name, shadowOf(page.requireActivity()).nextStartedActivity.component!!.className)
        assertNull(host.commands.lastOrNull())

        card("").root.performClick()
        assertEquals("preview_101", openedScreen(host).screenKey)
        assertNull(shadowOf(page.requireActivity()).nextStartedActivity)
    }

    /** A title read lately to a page, with no uploaded count (an empty total): its row and its card bind, their progress hidden. */
    @Test
    fun aTitleReadLatelyWithoutAnUploadedCountBindsItsRowAndCard() {
        val page = openPage(RouterHost())
        val model = lighthouse(page).model
        val read = BookmarkModel(model.media, model.bookmark, null, 3, null, System.currentTimeMillis(), "")
        assertEquals(View.GONE, listRow(page, FlaggedBookmarkItem(read, false)).chapterText.visibility)
        val c = ContextThemeWrapper(page.requireContext(), R.style.Theme_MangaLib)
        val card = row(page.bookmarksAdapter, BookmarkCardBinding(ConstraintLayout(c), CoverImageView(c), ImageView(c), TextView(c), TextView(c), TextView(c), TextView(c)),
            PinnedBookmarkItem(read, false))
        assertEquals(View.GONE, card.progressText.visibility)
    }
}

/** [picker]'s binding made by hand (its layout inflates through NPFog) and set as its view's. */
internal fun pickerBinding(picker: FolderPickerFragment): FolderPickerBinding {
    val context = picker.requireContext()
    val binding = FolderPickerBinding(NestedScrollView(context), MaterialButton(context), EditText(context), FrameLayout(context), LinearLayout(context), TextView(context))
    BaseBottomSheetFragment::class.java.getDeclaredField("_binding").apply { isAccessible = true }.set(picker, binding)
    return binding
}
