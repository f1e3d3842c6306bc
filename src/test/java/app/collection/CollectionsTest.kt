package app.collection

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.attachment.CollectionEditFragment
import app.attachment.CreateEventData
import app.attachment.submitCollectionCoroutine
import app.collection2.CollectionBlock
import app.di.AppComponent
import app.di.ScopeHolder
import app.fragment.AppInitDispatcher
import app.network2.StandInServer
import app.profile.SettingsHubTest.RouterHost
import ru.zenvavo.ui.main.setup.SetupActivity
import app.network2.awaitMain
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Replace
import app.core.CollectionLinkParams
import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.network2.signInReaderAsCurrentUser
import app.ui.actions.BindingAction
import app.ui.adapter.Card
import app.ui.adapter.CardAdd
import databinding.ItemEditableBinding
import ru.zenvavo.ui.widgets.CoverImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.adapter.CollectionSummary
import app.ui.adapter.EditingBlockTitle
import app.ui.adapter.EndMarker
import app.ui.adapter.FilterItem
import ru.zenvavo.ui.widgets.controls.ControlsSection
import app.ui.binding.EditorBinding2
import ru.zenvavo.ui.widgets.edittext.EditorToolbarView
import app.ui.adapter.NotificationItemBinder
import app.ui.binding.ButtonBinding2
import androidx.lifecycle.Lifecycle
import app.ui.delegates3.ItemClickListener
import app.ui.search.SearchFragment
import search.SearchMediaItem
import app.ui.binding.ButtonRowBinding3
import app.ui.binding.FrameBinding
import app.network2.bound
import app.network2.standInWithMoreTitles
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import collections.ui2.CollectionsFragment
import collections.ui2.SectionType
import collections.ui2.SortOrder
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.zenvavo.ui.widgets.edittext.EditTextFormattingView
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.user.AuthUser
import ru.zenvavo.client.model.user.LibUser
import app.attachment.CollectionViewModel as EditorViewModel

/** The collections' jobs through their view models as ScopeHolder makes them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CollectionsTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    private fun <T> viewModel(type: Class<T>, vararg args: Pair<String, Any?>): T =
        type.cast(ScopeHolder(component, SavedStateHandle(mapOf(*args))).getHiltViewModelMap()[type]!!.get())

    private fun signIn() {
        // as MainViewModel and AuthTokenRefresher set it once the profile is loaded
        signInReaderAsCurrentUser(component)
    }

    private fun title(id: Long) = Media(slugUrl = "", model = "manga", sourceId = "1", timestamp = id)

    private fun names(items: List<Any?>?) = items.orEmpty().filterIsInstance<CollectionSummary>().map { it.model.name }

    /** The collections list as the drawer's collections entry creates it (AppInitDispatcher kind 5), on a tab's router. */
    private fun collectionsScreen(tab: RouterHost = RouterHost()): CollectionsFragment {
        val main = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().add(tab, "tab").commitNow()
        val screen = AppInitDispatcher(5).create(tab.childFragmentManager.fragmentFactory) as CollectionsFragment
        tab.childFragmentManager.beginTransaction().add(screen, "collections").commitNow()
        return screen
    }

    @Test
    fun browsingListsTheNewestFirstOrTheMostViewed() {
        val screen = collectionsScreen()
        assertEquals(listOf("Quiet evenings", "Stories of the sea", "Starlit journeys"),
            awaitMain { names(screen.adapter.items).ifEmpty { null } })
        // the first row as the list shows it: the collection's card with its name and votes
        val row = screen.adapter.createViewHolder(android.widget.FrameLayout(screen.requireContext()), screen.adapter.getItemViewType(0))
        screen.adapter.bindViewHolder(row, 0)
        val card = (row as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder<*, *>).binding as app.ui.binding.GridMediaBinding
        assertEquals("Quiet evenings", card.labelOne.text.toString())
        assertEquals("3 / 0", card.labelFour.text.toString())
        // the sort sheet's pick (its one section, the chip's index): the most viewed first, from the first page
        screen.onControlsSheetResult(null, 0, SortOrder.POPULAR_ALL_TIME.ordinal)
        assertEquals(listOf("Starlit journeys", "Stories of the sea", "Quiet evenings"),
            awaitMain { names(screen.adapter.items).takeIf { it.firstOrNull() == "Starlit journeys" } })
        // a deleted collection (event 3 with its id) leaves the list without a reload; an unknown id changes nothing
        screen.onEvent(3, 99L)
        screen.onEvent(3, 1L)
        assertEquals(listOf("Starlit journeys", "Quiet evenings"), awaitMain { names(screen.adapter.items).takeIf { it.size == 2 } })
    }

    /** A row's tap opens the collection's page (CollectionLinkParams), which loads it and shows its votes and rating. */
    @Test
    fun aRowsTapOpensTheCollectionsPage() {
        val tab = RouterHost()
        val screen = collectionsScreen(tab)
        awaitMain { names(screen.adapter.items).ifEmpty { null } }
        val row = screen.adapter.createViewHolder(android.widget.FrameLayout(screen.requireContext()), screen.adapter.getItemViewType(0))
        screen.adapter.bindViewHolder(row, 0)
        row.itemView.performClick()
        val route = (awaitMain { tab.commands.lastOrNull() } as Forward).screen as FragmentScreen
        assertEquals("collection_2", route.screenKey)
        // the page as the tab's navigator adds it, here without a window (its loading row inflates through NPFog)
        val page = route.createFragment(tab.childFragmentManager.fragmentFactory) as CollectionFragment
        tab.childFragmentManager.beginTransaction().add(page, "collection_2").commitNow()
        val collection = awaitMain { page.viewModel.collectionState.value }
        assertEquals("Quiet evenings", collection.name)
        assertEquals("reader", collection.owner.username)
        assertEquals(listOf("101--lighthouse-keeper"), collection.items!!.single().items!!.map { (it as Media).slugUrl })
        assertEquals("3", awaitMain { page.binding.votesView.text.toString().ifEmpty { null } })
        assertEquals(collection.rating.toString(), page.binding.buttonFavorite.text.toString())
    }

    /** A collection's page as its route opens it (CollectionLinkParams) on a tab's router, once it shows the collection's votes. */
    private fun openPage(tab: RouterHost, id: Long): CollectionFragment {
        val main = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().add(tab, "tab").commitNow()
        val page = CollectionLinkParams(id, null, null).create(tab.childFragmentManager.fragmentFactory) as CollectionFragment
        tab.childFragmentManager.beginTransaction().add(page, "collection_$id").commitNow()
        awaitMain { page.binding.votesView.text.toString().ifEmpty { null } }
        return page
    }

    /** The page's vote buttons vote the collection up, then down, and its comments button opens the collection's comments. */
    @Test
    fun thePagesButtonsVoteItUpAndDownAndOpenItsComments() {
        signIn()
        val tab = RouterHost()
        val page = openPage(tab, 1)
        // 12 up and 1 down; the reader's up makes 13, their down then 12 and 2
        assertEquals("11", page.binding.votesView.text.toString())
        page.binding.buttonVoteUp.performClick()
        awaitMain { page.binding.votesView.text.toString().takeIf { it == "12" } }
        assertEquals(1, page.viewModel.collectionState.value!!.vote!!.userVote)
        page.binding.buttonVoteDown.performClick()
        awaitMain { page.binding.votesView.text.toString().takeIf { it == "10" } }
        assertEquals(0, runBlocking { component.apiClient.get().sourceApi.getCollection(1, "1") }!!.vote!!.userVote)
        page.binding.buttonComments.performClick()
        assertEquals("comments", ((awaitMain { tab.commands.lastOrNull() } as Forward).screen as FragmentScreen).screenKey)
    }

    /** The page's report button opens the report dialog on the collection. */
    @Test
    fun thePagesReportButtonOpensTheReportDialog() {
        val tab = RouterHost()
        val page = openPage(tab, 1)
        page.binding.buttonReport.performClick()
        val dialog = awaitMain { tab.childFragmentManager.findFragmentByTag("ReportDialog") as? app.dialog2.AuthDialogFragment }
        assertEquals(1L, dialog.requireArguments().getLong("targetId"))
        assertEquals("collection", dialog.requireArguments().getString("type"))
    }

    @Test
    fun onTheOwnProfileTheSubscribedCollectionsFollowTheOwnOnes() {
        signIn()
        val own = viewModel(collections.ui.CollectionsViewModel::class.java, "user" to LibUser(1, "reader"))
        assertEquals(listOf("Quiet evenings"), awaitMain { names(own.pages[0].items.value).ifEmpty { null } })
        assertEquals(listOf("Stories of the sea"), awaitMain { names(own.pages[1].items.value).ifEmpty { null } })
    }

    /** The page's vote, then the calls of its subscribe and delete buttons (readerApi's, as the page's coroutines make them): each is kept. */
    @Test
    fun aVoteASubscriptionAndADeletionAreKept() {
        signIn()
        val page = viewModel(CollectionViewModel::class.java, "collectionId" to 1L)
        awaitMain { page.collectionState.value }
        page.loadVotes(1) {}
        val api = component.apiClient.get()
        // the vote's answer comes back on the main thread, which awaitMain runs
        assertEquals(1, awaitMain { runBlocking { api.sourceApi.getCollection(1, "1") }!!.vote!!.userVote })
        runBlocking {
            // the reader was subscribed to it
            assertEquals(false, api.readerApi.addToFavorites(1, "1", "collection").first)
            assertEquals(false, api.sourceApi.getCollection(1, "1")!!.isSubscribed)
            api.readerApi.deleteMedia(2, "1", "collections")
            assertEquals(null, api.sourceApi.getCollection(2, "1"))
        }
    }

    @Test
    fun aCollectionIsCreatedAndEditedAndAnEmptyNameIsRefused() = runBlocking {
        signIn()
        val editor = viewModel(EditorViewModel::class.java, "collectionType" to SectionType.TITLES)
        editor.name = "Harbour lights"
        editor.items = arrayListOf(CollectionBlock(items = listOf(title(102), title(101))))
        submitCollectionCoroutine(editor, JSONObject(), arrayListOf())
        val created = (editor.eventChannel.next() as CreateEventData).extendedData
        assertEquals("Harbour lights", created.name)
        val read = component.apiClient.get().sourceApi.getCollection(created.id, "1")!!
        assertEquals(listOf("102--river-of-stars", "101--lighthouse-keeper"), read.items!!.single().items!!.map { (it as Media).slugUrl })

        val edit = viewModel(EditorViewModel::class.java, "collectionType" to SectionType.TITLES, "collectionId" to 2L)
        awaitMain { edit.name }
        edit.name = "Quiet evenings by the sea"
        submitCollectionCoroutine(edit, JSONObject(), arrayListOf())
        val edited = (edit.eventChannel.next() as CreateEventData).extendedData
        assertEquals(2L, edited.id)
        assertEquals("Quiet evenings by the sea", edited.name)
        assertEquals(listOf("101--lighthouse-keeper"), edited.items!!.single().items!!.map { (it as Media).slugUrl })

        edit.name = ""
        submitCollectionCoroutine(edit, JSONObject(), arrayListOf())
        assertTrue(edit.eventChannel.next() is Toast)
        assertEquals("Quiet evenings by the sea", component.apiClient.get().sourceApi.getCollection(2, "1")!!.name)
    }

    /** The editor as the collections list's create button opens it, with a type picked and a description field bound. */
    private fun openEditor(tab: RouterHost): CollectionEditFragment {
        val screen = collectionsScreen(tab)
        screen.binding.buttonCreate.performClick()
        val route = (awaitMain { tab.commands.lastOrNull() } as Forward).screen as FragmentScreen
        assertEquals("collection_create_null", route.screenKey)
        // the editor as the tab's navigator adds it, here without a window (its rows inflate through NPFog)
        val editor = route.createFragment(tab.childFragmentManager.fragmentFactory) as CollectionEditFragment
        tab.childFragmentManager.beginTransaction().add(editor, "editor").commitNow()
        // the type sheet's pick
        editor.onControlsSheetResult(null, 0, SectionType.TITLES.ordinal)
        return editor
    }

    /** The editor's name and description row, set up and bound as its list does (its layout inflates through NPFog, so the test makes its views). */
    private fun CollectionEditFragment.nameRow(): EditorBinding2 {
        val c = requireContext()
        val row = EditorBinding2(LinearLayout(c), EditTextFormattingView(c, null), TextInputEditText(c), EditorToolbarView(c, null), LinearLayout(c), TextView(c))
        bound(row, viewModel.uiState.value!!.filterIsInstance<FilterItem>().single(), BindingAction(this, 16, this))
        return row
    }

    private fun CollectionEditFragment.save() = binding.layoutToolbarButtons.getChildAt(0).performClick()

    @Test
    fun theCreateButtonOpensTheEditorWhoseSaveSendsTheNewCollection() {
        signIn()
        val tab = RouterHost()
        val editor = openEditor(tab)
        // the name row shows the chosen type, opens the type sheet and takes the name
        val row = editor.nameRow()
        assertEquals(editor.getString(SectionType.TITLES.titleRes), row.titleText.text.toString())
        row.editTextName.setText("Harbour lights")
        // the block's add row opens the search for titles, whose picks come back under the block's key
        val add = FrameLayout(editor.requireContext())
        bound(FrameBinding(add), CardAdd(0, 0), NotificationItemBinder(editor, 0))
        add.performClick()
        assertEquals("search", ((awaitMain { tab.commands.lastOrNull() } as Forward).screen as FragmentScreen).screenKey)
        tab.navigator.sendResult("search_titles_0", listOf(title(101), title(102), title(103)))
        editor.save()
        val created = awaitMain { runCatching { runBlocking { component.apiClient.get().sourceApi.getCollection(4, "1") } }.getOrNull() }
        assertEquals(listOf("101--lighthouse-keeper", "102--river-of-stars", "103--quiet-garden"),
            created.items!!.single().items!!.map { (it as Media).slugUrl })
        // the saved collection's page takes the editor's place
        assertEquals("collection_4", ((awaitMain { tab.commands.lastOrNull() as? Replace }).screen as FragmentScreen).screenKey)
        val list = collectionsScreen()
        assertEquals("Harbour lights", awaitMain { names(list.adapter.items).firstOrNull() })
    }

    /** A name of under four letters, or a single block of under three titles, is refused with a toast and nothing is sent. */
    @Test
    fun theEditorRefusesAShortNameOrTooFewTitles() {
        signIn()
        val editor = openEditor(RouterHost())
        val name = editor.nameRow().editTextName
        name.setText("Sea")
        editor.save()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Количество символов в поле «Название коллекции» должно быть не менее 4.", ShadowToast.getTextOfLatestToast())
        name.setText("Harbour lights")
        editor.save()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Коллекция должна содержать минимум 3 элемента", ShadowToast.getTextOfLatestToast())
        val list = collectionsScreen()
        assertEquals(listOf("Quiet evenings", "Stories of the sea", "Starlit journeys"), awaitMain { names(list.adapter.items).ifEmpty { null } })
    }

    /** The editor's end row adds a block; a block's title row renames it, moves it up and removes it; the name row's type button opens the type sheet (the rows' layouts inflate through NPFog, so the test makes their views). */
    @Test
    fun theEditorsRowsAddRenameMoveAndRemoveBlocks() {
        signIn()
        val editor = openEditor(RouterHost())
        val context = editor.requireContext()
        val blocks = editor.viewModel.items
        val end = MaterialButton(context).apply { layoutParams = ViewGroup.MarginLayoutParams(0, 0) }
        bound(ButtonBinding2(end), EndMarker, NotificationItemBinder(editor, 3))
        assertEquals("Добавить блок", end.text.toString())
        end.performClick()
        assertEquals(2, blocks.size)
        val second = editor.viewModel.uiState.value!!.filterIsInstance<EditingBlockTitle>()[1]
        val row = ButtonRowBinding3(LinearLayout(context).apply { layoutParams = ViewGroup.MarginLayoutParams(0, 0) },
            MaterialButton(context), MaterialButton(context), MaterialButton(context), TextInputEditText(context))
        bound(row, second, NotificationItemBinder(editor, 4))
        // the last of two blocks: up and delete show, down doesn't
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(row.buttonUp, row.buttonDelete, row.buttonDown).map { it.visibility })
        row.labelText.setText("Seen at night")
        assertEquals("Seen at night", blocks[1].title)
        row.buttonUp.performClick()
        assertEquals(listOf("Seen at night", null), blocks.map { it.title })
        // the row still stands for position 1, now the first block, empty, so it goes without asking
        row.buttonDelete.performClick()
        assertEquals(listOf("Seen at night"), blocks.map { it.title })
        // the name row's type button hands the type sheet the three types (the sheet's layout inflates
        // through NPFog, so the test ends before it would show)
        editor.nameRow().buttonRemove.performClick()
        assertEquals(3, editor.controlsSheet!!.requireArguments().getParcelableArrayList<ControlsSection>("items")!!.single().items!!.size)
    }

    /** A block's card, as the editor lists a picked title: its tap opens the title, its delete takes it out of the block. */
    @Test
    fun anEditorsCardOpensItsTitleAndItsDeleteTakesItOut() {
        signIn()
        val tab = RouterHost()
        val editor = openEditor(tab)
        editor.add(0)
        tab.navigator.sendResult("search_titles_0", arrayListOf(title(101), title(102)))
        val card = editor.viewModel.uiState.value!!.filterIsInstance<Card>().first()
        val c = editor.requireContext()
        val row = ItemEditableBinding(ConstraintLayout(c), MaterialButton(c), MaterialButton(c), CoverImageView(c),
            LinearLayout(c).apply { layoutParams = ViewGroup.MarginLayoutParams(0, 0) }, TextView(c), TextView(c))
        bound(row, card, BindingAction(editor, 15, editor.adapter.itemTouchHelper.value))
        assertEquals(View.VISIBLE, row.buttonDelete.visibility)
        row.root.performClick()
        assertEquals("preview_101", ((awaitMain { tab.commands.lastOrNull() } as Forward).screen as FragmentScreen).screenKey)
        row.buttonDelete.performClick()
        assertEquals(listOf(102L), editor.viewModel.items[0].items!!.map { (it as Media).timestamp })
    }

    /**
     * A block's titles picked on the search screen that its add opens (found titles' taps, ItemClickListener 2, in its
     * picking mode), handed back as the screen closes: one title, then two more in a second search, all saved.
     */
    @Test
    fun aBlockKeepsTheTitlesOfTwoPicksAndIsSaved() {
        // title 101 once more, as 1000, so that "lighthouse" finds two
        val server = standInWithMoreTitles(1)
        try {
            signIn()
            val tab = RouterHost()
            val editor = openEditor(tab)
            editor.nameRow().editTextName.setText("Harbour lights")
            fun pick(query: String) {
                editor.add(0)
                val route = (awaitMain { tab.commands.lastOrNull() as? Forward }).screen as FragmentScreen
                val search = route.createFragment(tab.childFragmentManager.fragmentFactory) as SearchFragment
                tab.childFragmentManager.beginTransaction().add(search, null).setMaxLifecycle(search, Lifecycle.State.CREATED).commitNow()
                runBlocking { search.viewModel.startSearch(query, 0, false).join() }
                search.viewModel.resultsFlow.value!!.filterIsInstance<SearchMediaItem>().forEach { found ->
                    ItemClickListener(search, bound(ButtonBinding2(MaterialButton(editor.requireContext())), found) {}, 2).onClick(View(editor.requireContext()))
                }
                search.onBackPressed()
            }
            pick("river")
            pick("lighthouse")
            editor.save()
            val created = awaitMain { runCatching { runBlocking { component.apiClient.get().sourceApi.getCollection(4, "1") } }.getOrNull() }
            assertEquals(listOf("102--river-of-stars", "101--lighthouse-keeper", "1000--copy"),
                created.items!!.single().items!!.map { (it as Media).slugUrl })
        } finally {
            server.stop()
        }
    }

    private suspend fun kotlinx.coroutines.channels.Channel<Any>.next() = withTimeout(10_000) { receive() }

}
