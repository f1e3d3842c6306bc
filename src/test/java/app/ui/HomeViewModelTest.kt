package app.ui

import app.network2.inflatingContext
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import androidx.core.view.children
import app.adapter.MultiTypeDiffCallback
import app.ui.binding.TopViewsBinding
import android.content.res.Resources
import app.ui.binding.EmptyBinding
import app.ui.delegates2.BoundLambda
import ru.zenvavo.ui.widgets.TopViewsSectionView
import android.support.v4.media.session.a_2
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.binding.BookItemBinding
import app.ui.binding.DetailHeaderBinding
import app.ui.binding.ProgressCardBinding
import app.ui.binding.ProgressCardBinding2
import androidx.cardview.widget.CardView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import app.ui.binding.SettingsScreenBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import items.SectionState
import ru.zenvavo.ui.home.model.CollectionItem
import ru.zenvavo.ui.home.model.TopUserItem
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.adapters2.DelegateBinder
import app.adapters2.ItemClickListener
import app.ui.binding.CoverBinding
import app.ui.binding.GridMediaBinding
import app.collection.CollectionFragment
import collections.ui2.CollectionsFragment
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.zenvavo.R
import ru.zenvavo.ui.home.model.MediaCardItem
import ru.zenvavo.ui.widgets.CoverImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import app.profile.SettingsHubTest.RouterHost
import app.comments4.TitleFragment
import app.di.AppComponent
import app.ui.delegates.ActionClickListener
import androidx.preference.PreferenceManager
import app.downloads.DownloadsFragment
import app.history.HistoryAction
import app.history.HistoryFragment
import adapter.EntityItem
import app.ui.binding.ButtonBinding2
import app.listing.UserListFragment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.feature.main.ui.MainActivity
import ru.zenvavo.ui.reader.ReaderActivity
import app.di.ScopeHolder
import app.insets.ClickDispatcher
import app.network2.ApiHost
import app.network2.StandInServer
import app.network2.signInReaderAsCurrentUser
import app.network2.awaitMain
import app.network2.standInWithMore
import app.catalog.catalogScreen
import app.ui.search.SearchFragment
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import api.SourceLookup
import items.DividerItem
import items.ExternalLinkItem
import items.HeaderState
import items.MediaItem2
import items.SpacerItem
import items.TitleItem
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import com.bumptech.glide.request.target.DrawableImageViewTarget
import org.junit.Before
import org.junit.Rule
import java.net.ServerSocket
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.main.setup.SetupActivity
import ru.zenvavo.ui.home.model.ContinueItem
import ru.zenvavo.ui.home.model.ItemData
import ru.zenvavo.ui.home.model.ProfileItem
import screens.ScreenCreators

/** The home tab's feed, through the view model that the app's component gives the screen. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @get:Rule
    val standIn = StandInServer()

    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    @Before
    fun source() {
        SourceLookup.defaultSource = SourceType.MANGALIB
    }

    private fun homeViewModel() = ScopeHolder(component, SavedStateHandle()).hiltViewModelMap[HomeViewModel::class.java]!!.get() as HomeViewModel

    /** Each row as its kind, and the updates by their title. */
    private fun rows(viewModel: HomeViewModel) = viewModel.itemsState.value!!.map {
        if (it is ContinueItem) it.media?.slugUrl else it.javaClass.simpleName
    }

    @Test
    fun feedShowsItsSectionsAndLoadsMoreUpdates() = runBlocking {
        val viewModel = homeViewModel()
        viewModel.loadJob!!.join()
        assertEquals(listOf("ExternalLinkItem", "SpacerItem", "ExternalLinkItem", "SectionState", "ExternalLinkItem", "TitleItem",
            "101--lighthouse-keeper", "103--quiet-garden", "102--river-of-stars", "DividerItem"), rows(viewModel))
        // Signed out: the updates' title is marked empty, and the most viewed today come first.
        assertEquals(true, (viewModel.itemsState.value!![5] as TitleItem).empty)
        val popular = (viewModel.itemsState.value!![0] as ExternalLinkItem).section.items
        assertEquals(3, popular.size)
        val viewedToday = (viewModel.itemsState.value!![1] as SpacerItem).sections.last().items
        assertEquals(listOf(75L, 40L, 12L), viewedToday.map { (it as ItemData).views })

        // The next page of updates is empty: the rows stay and the list ends without a divider.
        viewModel.addLoadingItems(true)
        viewModel.loadMoreJob!!.join()
        assertEquals(2, viewModel.page)
        assertEquals(listOf("101--lighthouse-keeper", "103--quiet-garden", "102--river-of-stars"),
            rows(viewModel).drop(6))

        // Another period's top views replace the top-views section.
        TopViewsLoader(viewModel, "month").load()
        val viewedThisMonth = (viewModel.itemsState.value!![1] as SpacerItem).sections.last().items
        assertEquals(listOf(1500L, 1200L, 800L), viewedThisMonth.map { (it as ItemData).views })
        assertEquals(false, viewModel.itemsState.value!!.any { it is DividerItem })
    }

    @Test
    fun theSecondUpdatesTabListsTheUpdatesOfTheUsersBookmarks() = runBlocking {
        signInReaderAsCurrentUser(component)
        component.apiClient.get().pageApi.deleteBookmark(503, 103, "1")
        val viewModel = homeViewModel()
        viewModel.loadJob!!.join()
        // as the tabs' listener (TabListener 2) switches to the second tab
        viewModel.bannerCount = 1
        viewModel.addLoadingItems(false)
        viewModel.loadMoreJob!!.join()
        assertEquals(listOf("101--lighthouse-keeper", "102--river-of-stars"), rows(viewModel).filter { it.orEmpty().contains("--") })
    }

    /** A title read up to chapter 1 and not finished, as the reader keeps it. */
    private fun readRiverOfStars() = component.database.get().openHelper.writableDatabase.execSQL(
        "INSERT INTO manga_history (id, name, imageUrl, slugUrl, type, model, source, contentId, isFinished, " +
            "writeTime, volume, number, progress, totalProgress) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
        arrayOf<Any>(102, "River of Stars", "/c.jpg", "102--river-of-stars", "Manga", "manga", "1", 1021, 0, 1000,
            "1", "1", 3, 10)
    )

    @Test
    fun continueReadingShowsTheHistoryUntilItsLastEntryGoes() = runBlocking {
        readRiverOfStars()
        val viewModel = homeViewModel()
        viewModel.loadJob!!.join()
        // The history stands just before the top views.
        val history = viewModel.itemsState.value!![1] as HeaderState
        assertEquals(listOf(102L), history.section.items.map { (it as MediaItem2).chapterData!!.mediaId })
        assertEquals("SpacerItem", rows(viewModel)[2])

        viewModel.removeHistoryItem(102)
        assertEquals(false, viewModel.itemsState.value!!.any { it is HeaderState })
        assertEquals(null, viewModel.historyState.value)
    }

    @Test
    fun comingBackToTheFeedShowsTheHistoryReadMeanwhile() = runBlocking {
        val viewModel = homeViewModel()
        viewModel.loadJob!!.join()
        assertEquals(false, viewModel.itemsState.value!!.any { it is HeaderState })
        readRiverOfStars()
        // The screen's onResume runs this while no full load is running.
        viewModel.updateItem()
        assertEquals(listOf("ExternalLinkItem", "HeaderState", "SpacerItem"), rows(viewModel).take(3))
    }

    /** An unreachable server leaves the error row, whose downloads button (ButtonsBinder 3) opens the device's downloads. */
    @Test
    fun unreachableServerShowsTheErrorRowWhichOffersTheDownloads() = runBlocking {
        System.setProperty(ApiHost.PROPERTY, "http://127.0.0.1:9")
        val host = RouterHost()
        val screen = homeScreen(host)
        screen.viewModel.loadJob!!.join()
        assertEquals(listOf(ProfileItem(isLoading = false, isError = false)), screen.viewModel.itemsState.value)
        ActionClickListener(screen, 2).onClick(View(screen.requireContext()))
        assertEquals(true, opened(host).createFragment(host.childFragmentManager.fragmentFactory) is app.downloads2.DownloadsFragment)
    }

    /**
     * After a failed refresh the feed is its error row, as the feed's adapter places it (ButtonsBinder 3, bound by
     * BindingAction 21): its title, and its message asked for (a string hidden through NPFog, which is not found
     * here); its retry folds its buttons and asks again, and the feed comes.
     */
    @Test
    fun aFailedRefreshShowsTheErrorRowWhoseRetryBringsTheFeed() = runBlocking {
        System.setProperty(ApiHost.PROPERTY, "http://127.0.0.1:9")
        val screen = homeScreen(RouterHost())
        screen.viewModel.loadJob!!.join()
        screen.adapter.submitList(screen.viewModel.itemsState.value)
        val context = ContextThemeWrapper(screen.requireActivity(), R.style.Theme_MangaLib)
        val holder = screen.adapter.createViewHolder(RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) },
            screen.adapter.getItemViewType(0))
        val hidden = try { screen.adapter.bindViewHolder(holder, 0); null } catch (e: Resources.NotFoundException) { e }
        val row = (holder as AdapterDelegateViewBindingViewHolder<*, *>).binding as EmptyBinding
        assertEquals(context.getString(R.string.title_empty), row.titleText.text.toString())
        assertEquals(true, hidden!!.message!!.contains(Integer.toHexString(2070199858)))

        System.setProperty(ApiHost.PROPERTY, standIn.server.url())
        row.buttonRetry.performClick()
        assertEquals(View.GONE, row.linearLayout.visibility)
        screen.viewModel.loadJob!!.join()
        assertEquals(listOf("ExternalLinkItem", "SpacerItem"), rows(screen.viewModel).take(2))
    }

    /**
     * The home screen as its tab creates it (ScreenCreators 24), in [host], a tab that keeps what it is asked to open;
     * [onMain]: on the main screen, [host] its shown tab, whose launcher starts the reader.
     */
    private fun homeScreen(host: RouterHost, onMain: Boolean = false): MediaListFragment {
        if (onMain) PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("source", "MANGALIB").putInt("beta_setup", 1).commit()
        val main = if (onMain) Robolectric.buildActivity(MainActivity::class.java).create().get()
            else Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        main.supportFragmentManager.executePendingTransactions()
        main.supportFragmentManager.beginTransaction().add(host, "home").setPrimaryNavigationFragment(host).commitNow()
        val screen = ScreenCreators(24).create(host.childFragmentManager.fragmentFactory) as MediaListFragment
        host.childFragmentManager.beginTransaction().add(screen, "screen").setMaxLifecycle(screen, Lifecycle.State.CREATED).commitNow()
        return screen
    }

    /** Its layout inflates through NPFog, so the test makes its fab's click. */
    @Test
    fun theFabOpensTheSearch() = runBlocking {
        val host = RouterHost()
        val screen = homeScreen(host)
        val main = screen.requireActivity()
        val opened = { (awaitMain { host.commands.lastOrNull() } as Forward).screen as FragmentScreen }

        ClickDispatcher(25, screen).onClick(View(main))
        val search = opened().createFragment(host.childFragmentManager.fragmentFactory)
        assertEquals(true, search is SearchFragment)
        // A plain search: no kind, no key to hand a result back under.
        assertEquals(true, search.requireArguments().isEmpty)
    }

    /**
     * The feed's adapter (InitLambda's kind 0) finds a row for each of the stand-in's sections, and a
     * title's cover, set up as the titles list sets up its rows (DelegateBinder 3), opens the title's
     * page. The rows inflate through NPFog, so the test builds the cover's views itself.
     */
    @Test
    fun feedAdapterHasARowForEachSectionAndACoverOpensItsTitle() = runBlocking {
        val host = RouterHost()
        val screen = homeScreen(host)
        screen.viewModel.loadJob!!.join()
        val rows = screen.viewModel.itemsState.value!!
        screen.adapter.submitList(rows)
        val types = rows.indices.map { screen.adapter.getItemViewType(it) }
        // Rows of one kind share a delegate, and no two kinds do.
        assertEquals(rows.map { it.javaClass }.distinct().size, types.distinct().size)
        assertEquals(types[0], types[2])

        val context = ContextThemeWrapper(screen.requireActivity(), R.style.Theme_MangaLib)
        val cover = CoverBinding(LinearLayout(context), FrameLayout(context), CoverImageView(context), LinearLayout(context),
            TextView(context), TextView(context), TextView(context))
        val holder = AdapterDelegateViewBindingViewHolder<Any, CoverBinding>(cover)
        DelegateBinder(screen, 3)(holder)
        val card = (rows[0] as ExternalLinkItem).section.items.first() as MediaCardItem
        holder.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(holder, card)
        cover.root.performClick()
        val page = (awaitMain { host.commands.lastOrNull() } as Forward).screen as FragmentScreen
        assertEquals("preview_" + card.media!!.timestamp, page.screenKey)
    }

    /** Load more's loading rows are latest updates, so the feed's adapter has a row for each of them. */
    @Test
    fun loadMoreRowsFindTheirDelegateInTheFeedAdapter() = runBlocking {
        val screen = homeScreen(RouterHost())
        screen.viewModel.loadJob!!.join()
        // The next page can't load: its loading rows go, and the divider is back to ask for the same page again.
        System.setProperty(ApiHost.PROPERTY, "http://127.0.0.1:9")
        screen.viewModel.addLoadingItems(true)
        screen.viewModel.loadMoreJob!!.join()
        assertEquals(1, screen.viewModel.page)
        assertEquals(0, screen.viewModel.itemsState.value!!.count { it is ContinueItem && it.isPlaceholder })
        assertEquals("DividerItem", rows(screen.viewModel).last())
        // While the next page loads (from a server that never answers), its loading rows stand where the divider was.
        ServerSocket(0).use { silent ->
            System.setProperty(ApiHost.PROPERTY, "http://127.0.0.1:${silent.localPort}")
            screen.viewModel.addLoadingItems(true)
            val rows = screen.viewModel.itemsState.value!!
            assertEquals(6, rows.count { it is ContinueItem && it.isPlaceholder && it.listPage == 2 })
            screen.adapter.submitList(rows)
            val updateType = screen.adapter.getItemViewType(6)
            assertEquals(List(6) { updateType }, rows.indices.map { screen.adapter.getItemViewType(it) }.takeLast(6))
            screen.viewModel.loadMoreJob!!.cancel()
        }
    }

    /** [binding]'s holder, set up by [setUp] as the feed's adapter does, holding [item]. */
    private fun holding(binding: ViewBinding, item: Any, setUp: (Any?) -> Unit) =
        AdapterDelegateViewBindingViewHolder<Any, ViewBinding>(binding).also { holder ->
            setUp(holder)
            holder.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(holder, item)
        }

    /** The same, bound to its item. */
    private fun bound(binding: ViewBinding, item: Any, setUp: DelegateBinder) = holding(binding, item, setUp).also { holder ->
        (holder.javaClass.getMethod("get_bind\$kotlin_dsl_viewbinding_release").invoke(holder) as (List<Any>) -> Unit)(emptyList())
    }

    private fun opened(host: RouterHost) = (awaitMain { host.commands.lastOrNull() } as Forward).screen as FragmentScreen

    private fun <V : View> ConstraintLayout.put(view: V) = view.also { addView(it, ConstraintLayout.LayoutParams(-2, -2)) }

    private fun nested(list: RecyclerView) = (list.adapter as AsyncListDifferDelegationAdapter<*>).items!!

    /**
     * The section rows as the feed's adapter sets them up (DelegateBinder 2, 6 and the weekly top
     * users' 10) and binds them (HeaderDelegate, SectionDelegate 0): each shows its section's title and
     * hands its entries to its nested list, whose rows show their titles (BindingAction 19, 20,
     * 26), as does a latest update's row; a history entry's cover opens its title and a top
     * user's row the profile. The rows inflate through NPFog, so the test builds their views itself.
     */
    @Test
    fun sectionRowsShowTheirListsAndTheirEntriesOpenTheirPages() = runBlocking {
        readRiverOfStars()
        val host = RouterHost()
        val screen = homeScreen(host)
        screen.viewModel.loadJob!!.join()
        val rows = screen.viewModel.itemsState.value!!
        val context = ContextThemeWrapper(screen.requireActivity(), R.style.Theme_MangaLib)
        fun section(root: ConstraintLayout = ConstraintLayout(context)) = SettingsScreenBinding(root,
            root.put(MaterialButton(context)), root.put(MaterialButton(context)), root.put(MaterialButton(context)),
            root.put(ImageView(context)), root.put(LinearLayout(context)), root.put(RecyclerView(context)), root.put(TextView(context)))

        val history = section()
        bound(history, rows.first { it is HeaderState }, DelegateBinder(screen, 2))
        assertEquals("\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c \u0447\u0438\u0442\u0430\u0442\u044c", history.title.text)
        assertEquals(View.VISIBLE, history.firstButton.visibility)
        assertEquals(listOf(102L), nested(history.list).map { (it as MediaItem2).chapterData!!.mediaId })
        // An entry shows its title's name, and its cover opens the title's page.
        val entry = ProgressCardBinding(CardView(context), MaterialButton(context), MaterialCardView(context),
            ShapeableImageView(context), LinearProgressIndicator(context), TextView(context), ConstraintLayout(context).put(TextView(context)))
        bound(entry, nested(history.list).first()!!, DelegateBinder(screen, 1))
        assertEquals("River of Stars", entry.titleView.text.toString())
        entry.secondAction.performClick()
        val title = opened(host).createFragment(host.childFragmentManager.fragmentFactory) as TitleFragment
        assertEquals("102--river-of-stars", title.requireArguments().getParcelable<Media>("media")!!.slugUrl)

        // A section with more to show has the more icon; one without a background wraps its list.
        val (collections, newest) = rows.filterIsInstance<ExternalLinkItem>().drop(1).map { item ->
            section().also { bound(it, item, DelegateBinder(screen, 6)) }
        }
        assertEquals("\u041f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0435 \u043a\u043e\u043b\u043b\u0435\u043a\u0446\u0438\u0438", collections.title.text)
        assertEquals(listOf(2L, 1L, 3L), nested(collections.list).map { (it as CollectionItem).collection.id })
        // A collection's card (DelegateBinder 0, ClickHandler 0) opens the collection's page.
        val collectionCard = GridMediaBinding.inflate(LayoutInflater.from(context), FrameLayout(context))
        holding(collectionCard, nested(collections.list).first()!!, DelegateBinder(screen, 0))
        collectionCard.root.performClick()
        val page = opened(host).createFragment(host.childFragmentManager.fragmentFactory) as CollectionFragment
        assertEquals(2L, page.requireArguments().getLong("collectionId"))
        // Bound again to a collection with one picture, the card's third slot loses the picture of the one before.
        val collection = nested(collections.list).first() as CollectionItem
        bound(collectionCard, collection.copy(images = arrayOf("a.png", "b.png", "c.png")), DelegateBinder(screen, 0))
        assertNotNull(DrawableImageViewTarget(collectionCard.imageThree).request)
        bound(collectionCard, collection.copy(images = arrayOf("a.png")), DelegateBinder(screen, 0))
        assertNull(DrawableImageViewTarget(collectionCard.imageThree).request)
        assertEquals(View.VISIBLE, collections.icon.visibility)
        assertEquals(-2, collections.list.layoutParams.height)
        assertEquals(a_2.u(260), newest.list.layoutParams.height)
        // A title's card in a list shows the title's name.
        val texts = LinearLayout(context)
        val cover = CoverBinding(LinearLayout(context), FrameLayout(context), CoverImageView(context), texts,
            TextView(context).also { texts.addView(it) }, TextView(context).also { texts.addView(it) }, TextView(context))
        val newestFirst = nested(newest.list).first() as MediaCardItem
        bound(cover, newestFirst, DelegateBinder(screen, 3))
        assertEquals(newestFirst.media!!.name, cover.textViewTitle.text.toString())

        val root = ConstraintLayout(context)
        val top = DetailHeaderBinding(root, root.put(MaterialButton(context)), root.put(MaterialButton(context)),
            root.put(ImageView(context)), root.put(LinearLayout(context)), root.put(RecyclerView(context)), root.put(TextView(context)))
        bound(top, rows.first { it is SectionState }, DelegateBinder(screen, 10))
        assertEquals("\u0422\u043e\u043f \u0430\u043a\u0442\u0438\u0432\u043d\u044b\u0445 \u043d\u0435\u0434\u0435\u043b\u0438", top.caption.text)
        val users = nested(top.list).map { it as TopUserItem }
        // the points of the last week: the reader has none
        assertEquals(listOf("translator", "artist"), users.map { it.user.username })

        val card = ConstraintLayout(context)
        val user = ProgressCardBinding2(card, card.put(ImageView(context)), card.put(LinearProgressIndicator(context)),
            card.put(TextView(context)), card.put(TextView(context)), card.put(TextView(context)), card.put(TextView(context)))
        bound(user, users.first(), DelegateBinder(screen, 9))
        assertEquals("translator", user.footer.text.toString())
        user.root.performClick()
        assertEquals("profile_2", opened(host).screenKey)

        // A latest update's row (DelegateBinder 4, its bind BoundLambda 16) shows its title.
        val update = rows.first { it is ContinueItem } as ContinueItem
        val book = BookItemBinding(FrameLayout(context), ImageView(context), TextView(context), TextView(context),
            TextView(context), TextView(context), TextView(context), View(context))
        bound(book, update, DelegateBinder(screen, 4))
        assertEquals(update.media!!.name, book.title.text.toString())
    }

    /** A context whose inflater makes the top views' title rows (their layout is reached through NPFog): a cover and two texts at the ids TopViewsHolder looks up. */
    private fun topViewsContext(base: Context): Context = inflatingContext(base) { context, _ ->
        LinearLayout(context).apply {
            addView(ShapeableImageView(context).apply { id = 2131362315 })
            addView(TextView(context).apply { id = 2131362973 })
            addView(TextView(context).apply { id = 2131362979 })
        }
    }

    /**
     * The top views row as the feed's adapter sets it up (BoundLambda 17) and binds it (TopViewsUpdateLambda): its
     * period button shows the stored period and its columns the titles; another period's load comes to the row as
     * the feed's diff (19) hands it on, the same row with a Unit payload; its second button opens the top views list.
     */
    @Test
    fun theTopViewsRowShowsItsPeriodAndTitlesAndAnotherPeriodsLoad() = runBlocking {
        val host = RouterHost()
        val screen = homeScreen(host, onMain = true)
        screen.viewModel.loadJob!!.join()
        val context = topViewsContext(screen.requireActivity())
        val row = TopViewsBinding(LinearLayout(context), MaterialButton(context), MaterialButton(context),
            ConstraintLayout(context), TopViewsSectionView(context, null))
        val day = screen.viewModel.itemsState.value!!.first { it is SpacerItem } as SpacerItem
        val holder = holding(row, day, BoundLambda(screen, 17, screen.viewModel.flowPreferences))
        val bind = holder.javaClass.getMethod("get_bind\$kotlin_dsl_viewbinding_release").invoke(holder) as (List<Any>) -> Unit
        bind(emptyList())
        // each column: its header, then a row a title (cover, name, type)
        fun shown(column: String) = ((row.topViews.getChildAt(0) as LinearLayout).getChildAt(listOf("novelties", "gaining-popularity", "popularity").indexOf(column)) as LinearLayout)
            .children.drop(1).map { ((it as LinearLayout).getChildAt(1) as TextView).text.toString() }.filter { it.isNotEmpty() }.toList()
        fun names(item: SpacerItem) = item.sections.first { it.title == "popularity" }.items.take(3).map { (it as ItemData).media!!.name }
        assertEquals("\u0417\u0430 \u0434\u0435\u043d\u044c", row.buttonFilter.text.toString())
        assertEquals(names(day), shown("popularity"))

        screen.viewModel.flowPreferences.currentlyReading.set("month")
        TopViewsLoader(screen.viewModel, "month").load()
        val month = screen.viewModel.itemsState.value!!.first { it is SpacerItem } as SpacerItem
        val diff = MultiTypeDiffCallback(19)
        assertEquals(true, diff.areItemsTheSame(day, month))
        holder.javaClass.getMethod("set_item\$kotlin_dsl_viewbinding_release", Any::class.java).invoke(holder, month)
        bind(listOf(diff.getChangePayload(day, month)!!))
        assertEquals("\u0417\u0430 \u043c\u0435\u0441\u044f\u0446", row.buttonFilter.text.toString())
        assertEquals(names(month), shown("popularity"))

        row.buttonRetry.performClick()
        assertEquals(true, opened(host).createFragment(host.childFragmentManager.fragmentFactory) is DownloadsFragment)
    }

    /** The history section's clear button asks first (ItemClickListener 1), then InitLambda's else clears the history. */
    @Test
    fun clearingTheHistoryTakesItsSectionOff() = runBlocking {
        readRiverOfStars()
        val screen = homeScreen(RouterHost())
        screen.viewModel.loadJob!!.join()
        assertEquals(true, screen.viewModel.itemsState.value!!.any { it is HeaderState })
        ItemClickListener(screen, 1).onClick(View(screen.requireContext()))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { screen.viewModel.collectJob }.join()
        assertEquals(null, screen.viewModel.historyState.value)
        assertEquals(false, screen.viewModel.itemsState.value!!.any { it is HeaderState })
        assertEquals("История очищена.", screen.viewModel.channel.tryReceive().getOrNull())
    }

    /** An entry deleted in the history screen (its card's delete, adapter.ItemClickListener 2) leaves the feed's history section. */
    @Test
    fun anEntryDeletedInTheHistoryScreenLeavesTheFeedsHistory() = runBlocking {
        readRiverOfStars()
        val screen = homeScreen(RouterHost())
        screen.viewModel.loadJob!!.join()
        assertEquals(true, screen.viewModel.itemsState.value!!.any { it is HeaderState })
        val history = HistoryFragment()
        screen.requireActivity().supportFragmentManager.beginTransaction().add(history, "history").commitNow()
        val entry = awaitMain { history.viewModel.history.value?.firstOrNull { it.mediaId == 102L } }
        val card = holding(ButtonBinding2(MaterialButton(screen.requireContext())), EntityItem(entry)) {}
        adapter.ItemClickListener(history, card, 2).onClick(card.itemView)
        awaitMain { true.takeIf { screen.viewModel.itemsState.value!!.none { it is HeaderState } } }
        assertEquals(null, screen.viewModel.historyState.value)
    }

    private fun started(screen: MediaListFragment) = shadowOf(screen.requireActivity()).nextStartedActivity

    /**
     * A history entry's card (DelegateBinder 1) opens the reader at the entry's chapter, and its mark
     * (ClickHandler 2) marks it read: it leaves the feed and stays off it after a reload.
     */
    @Test
    fun aHistoryEntryOpensTheReaderAndMarkingItReadTakesItOff() = runBlocking {
        readRiverOfStars()
        val screen = homeScreen(RouterHost(), onMain = true)
        screen.viewModel.loadJob!!.join()
        val context = ContextThemeWrapper(screen.requireActivity(), R.style.Theme_MangaLib)
        val entry = ProgressCardBinding(CardView(context), MaterialButton(context), MaterialCardView(context),
            ShapeableImageView(context), LinearProgressIndicator(context), TextView(context), ConstraintLayout(context).put(TextView(context)))
        val history = screen.viewModel.itemsState.value!!.first { it is HeaderState } as HeaderState
        holding(entry, history.section.items.first(), DelegateBinder(screen, 1))
        entry.root.performClick()
        val reader = started(screen)
        assertEquals(ReaderActivity::class.java.name, reader.component!!.className)
        assertEquals("102--river-of-stars", reader.getParcelableExtra<Media>("ru.zenvavo.reader.media")!!.slugUrl)
        assertEquals(1021L, reader.getParcelableExtra<Chapter>("ru.zenvavo.reader.chapter")!!.id)

        entry.firstAction.performClick()
        awaitMain { screen.viewModel.markJob }.join()
        assertEquals(false, screen.viewModel.itemsState.value!!.any { it is HeaderState })
        assertEquals(HistoryAction::class.java, screen.viewModel.channel.tryReceive().getOrNull()!!.javaClass)
        val again = homeViewModel()
        again.loadJob!!.join()
        assertEquals(null, again.historyState.value)
    }

    /**
     * A latest update's chapter (ClickHandler 7; the stand-in's updates bring one chapter each) opens
     * the reader there, the row itself (ClickHandler 8) the title's page.
     */
    @Test
    fun anUpdatesChapterOpensTheReaderAndItsRowTheTitle() = runBlocking {
        val host = RouterHost()
        val screen = homeScreen(host, onMain = true)
        screen.viewModel.loadJob!!.join()
        val update = screen.viewModel.itemsState.value!!.first { it is ContinueItem } as ContinueItem
        val context = ContextThemeWrapper(screen.requireActivity(), R.style.Theme_MangaLib)
        val book = BookItemBinding(FrameLayout(context), ImageView(context), TextView(context), TextView(context),
            TextView(context), TextView(context), TextView(context), View(context))
        holding(book, update, DelegateBinder(screen, 4))
        book.subtitle.performClick()
        val reader = started(screen)
        assertEquals(update.media!!.slugUrl, reader.getParcelableExtra<Media>("ru.zenvavo.reader.media")!!.slugUrl)
        assertEquals(update.chapter!!.id, reader.getParcelableExtra<Chapter>("ru.zenvavo.reader.chapter")!!.id)

        book.root.performClick()
        val page = opened(host)
        assertEquals("preview_" + update.media!!.timestamp, page.screenKey)
        val title = page.createFragment(host.childFragmentManager.fragmentFactory) as TitleFragment
        assertEquals(update.media!!.slugUrl, title.requireArguments().getParcelable<Media>("media")!!.slugUrl)
    }

    /** The history header (ItemClickListener 0) and the weekly top users' header open their lists. */
    @Test
    fun theHistoryHeaderAndTheSectionsMoreOpenTheirLists() = runBlocking {
        val host = RouterHost()
        val screen = homeScreen(host, onMain = true)
        screen.viewModel.loadJob!!.join()
        val factory = host.childFragmentManager.fragmentFactory
        ItemClickListener(screen, 0).onClick(View(screen.requireContext()))
        assertEquals(true, opened(host).createFragment(factory) is HistoryFragment)
        // the collections section's header hands its title on (ClickHandler 9)
        screen.onFilterSelected(screen.viewModel.itemsState.value!!.filterIsInstance<ExternalLinkItem>().single { it.section.title == "Последние коллекции" }.section.title!!)
        assertEquals(true, opened(host).createFragment(factory) is CollectionsFragment)

        val context = ContextThemeWrapper(screen.requireActivity(), R.style.Theme_MangaLib)
        val root = ConstraintLayout(context)
        val top = DetailHeaderBinding(root, root.put(MaterialButton(context)), root.put(MaterialButton(context)),
            root.put(ImageView(context)), root.put(LinearLayout(context)), root.put(RecyclerView(context)), root.put(TextView(context)))
        holding(top, screen.viewModel.itemsState.value!!.first { it is SectionState }, DelegateBinder(screen, 10))
        top.infoLayout.performClick()
        val users = opened(host).createFragment(factory) as UserListFragment
        // the weekly top's tab
        assertEquals(1, users.requireArguments().getInt("tab"))
    }

    /** The newest titles' section ("Новинки") opens the catalog tab, whose screen asks for its titles newest first (sort_by=created_at). */
    @Test
    fun theNewestSectionOpensTheCatalogNewestFirst() = runBlocking {
        // a title newer than the others, last in the data's order
        val server = standInWithMore("titles.json", 1) { titles, _ ->
            JSONObject(titles.getJSONObject(0).toString()).put("id", 1000).put("slug_url", "1000--newest").put("created_at", "2025-01-01T10:00:00.000Z")
        }
        try {
            val screen = homeScreen(RouterHost(), onMain = true)
            screen.viewModel.loadJob!!.join()
            val catalog = catalogScreen(screen.requireActivity(), RouterHost())
            screen.onFilterSelected(screen.viewModel.itemsState.value!!.filterIsInstance<ExternalLinkItem>().single { it.section.title == "Новинки" }.section.title!!)
            assertEquals("catalog", (screen.requireActivity() as MainActivity).navigationDelegate.backStack.last())
            // the sort's change reloads the catalog's list (the screen's observer, made here)
            catalog.resetFilters()
            val titles = awaitMain { catalog.viewModel.items.value?.takeIf { it.isNotEmpty() } }
            assertEquals(listOf("1000--newest", "101--lighthouse-keeper", "102--river-of-stars"), titles.map { it.slugUrl })
        } finally {
            server.stop()
        }
    }
}
