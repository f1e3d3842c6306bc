package app.notifications2

import android.content.res.Resources
import android.os.Looper
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.NotificationsBinding
import app.ui.tabs.TabTitleStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ui.base.BaseFragment
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.comments3.commentListRow
import app.network2.makingRows
import app.network2.standInWithMore
import app.ui.actions2.ControlsSectionView
import org.json.JSONObject
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.profile.SettingsHubTest
import app.richtext.RichTextFormatter
import org.robolectric.Robolectric
import ru.zenvavo.R
import ru.zenvavo.ui.main.setup.SetupActivity
import screens.ScreenCreators
import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.network2.StandInServer
import app.network2.awaitMain
import app.notification.NotificationType
import app.network2.signInReader
import app.ui.adapter2.ContentItem
import app.ui.adapter2.ErrorStateItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.user.AuthUser

/** The notifications tab's jobs through NotificationsViewModel as ScopeHolder makes it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    private fun signedInViewModel(): NotificationsViewModel {
        signInReader(component.httpClient.get(), component.sessionManager.get())
        return viewModel()
    }

    private fun viewModel(): NotificationsViewModel {
        val holder = ScopeHolder(component, SavedStateHandle())
        return holder.getHiltViewModelMap()[NotificationsViewModel::class.java]!!.get() as NotificationsViewModel
    }

    private fun itemsOf(viewModel: NotificationsViewModel, tab: Int): List<ContentItem> {
        viewModel.tabs[tab].updateLoadingState(true)
        viewModel.tabs[tab].reload(false)
        awaitMain { viewModel.tabs[tab].isLoading.value.takeIf { !it } }
        @Suppress("UNCHECKED_CAST")
        return viewModel.tabs[tab].items.value.orEmpty() as List<ContentItem>
    }

    /** The tab as its route creates it (ScreenCreators 20), created on [main] without a view. */
    private fun createdScreen(main: SetupActivity): NotificationsFragment2 {
        val host = SettingsHubTest.RouterHost()
        main.supportFragmentManager.beginTransaction().add(host, "tab").commitNow()
        val screen = ScreenCreators(20).create(host.childFragmentManager.fragmentFactory) as NotificationsFragment2
        host.childFragmentManager.beginTransaction().add(screen, "notifications")
            .setMaxLifecycle(screen, Lifecycle.State.CREATED).commitNow()
        return screen
    }

    @Test
    fun countsAndTabsFollowTheReadFilter() {
        val viewModel = signedInViewModel()
        val counts = awaitMain { viewModel.badgeCounts.value }
        assertEquals(listOf(3, 1, 1, 1), counts["unread"])
        assertEquals(listOf(4, 1, 1, 2), counts["all"])
        assertEquals(listOf(4L, 2L, 1L), itemsOf(viewModel, 0).map { it.model.mediaId })
        assertEquals(NotificationType.CHAPTER, itemsOf(viewModel, 1).single().type)
        viewModel.readFilter.setValue(ReadFilter.READ)
        assertEquals(listOf(3L), itemsOf(viewModel, 3).map { it.model.mediaId })
    }

    @Test
    fun markingATabReadResetsItsCountHereAndOnTheServer() = runBlocking {
        val viewModel = signedInViewModel()
        awaitMain { viewModel.badgeCounts.value }
        itemsOf(viewModel, 0)
        markReadCoroutine(viewModel, 1)
        assertEquals(listOf(2, 0, 1, 1), viewModel.badgeCounts.value!!["unread"])
        viewModel.loadBadgeCounts()
        assertEquals(listOf(2, 0, 1, 1), viewModel.badgeCounts.value!!["unread"])
    }

    @Test
    fun openingOneMarksItReadAndDeletingRemovesIt() = runBlocking {
        val viewModel = signedInViewModel()
        awaitMain { viewModel.badgeCounts.value }
        val (other, comment) = itemsOf(viewModel, 0)
        viewModel.onNotificationRead(comment)
        DeleteNotificationLambda(viewModel, comment).run()
        assertEquals(listOf(2, 1, 0, 1), viewModel.badgeCounts.value!!["unread"])
        HideNotificationLambda(viewModel, other).run()
        viewModel.loadBadgeCounts()
        assertEquals(listOf(1, 1, 0, 0), viewModel.badgeCounts.value!!["unread"])
        assertEquals(listOf(3, 1, 1, 1), viewModel.badgeCounts.value!!["all"])
        viewModel.readFilter.setValue(ReadFilter.ALL)
        assertNull(itemsOf(viewModel, 0).find { it.model.mediaId == other.model.mediaId })
    }

    @Test
    fun signedOutATabShowsTheServersRefusalAndNoCounts() {
        val viewModel = viewModel()
        assertEquals(emptyList<ContentItem>(), itemsOf(viewModel, 0))
        assertEquals(true to true, viewModel.tabs[0].errorState.value)
        assertNull(viewModel.badgeCounts.value)
    }

    /**
     * The tab as its route creates it (ScreenCreators 20) with its first page. The tab's layout
     * inflates through NPFog, so it stays created, and the page's list (the adapter that its lazy,
     * TabIdGetterLambda 0, builds) is laid out on its own: a notification's row shows it, and its
     * read button takes it off the unread lists, here and on the server.
     */
    private fun firstPage(main: SetupActivity): NotificationsFragment {
        val screen = createdScreen(main)
        val page = NotificationsFragment().apply { arguments = bundleOf("tabId" to 0) }
        screen.childFragmentManager.beginTransaction().add(page, "page").commitNow()
        page.dialog = RichTextFormatter(main)
        return page
    }

    @Test
    fun aRowShowsItsNotificationAndItsReadButtonMarksItRead() {
        val viewModel = signedInViewModel()
        val main = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val page = firstPage(main)
        val tab = page.viewModel.tabs[page.tabIndex]
        val shown = itemsOf(page.viewModel, 0)
        page.adapter.submit(awaitMain { tab.state.value.takeIf { it == shown } })

        val list = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main); adapter = page.adapter }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        assertEquals("Notification", row.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals("Welcome to the site", row.findViewById<TextView>(R.id.content_text).text.toString().trim())
        assertEquals("translator", list.getChildAt(1).findViewById<TextView>(R.id.title_text).text.toString())

        row.findViewById<View>(R.id.button_read).performClick()
        assertEquals(listOf(2L, 1L), tab.items.value!!.map { (it as ContentItem).model.mediaId })
        assertEquals(listOf(2, 1, 1, 0), page.viewModel.badgeCounts.value!!["unread"])
        awaitMain {
            runBlocking { page.viewModel.loadBadgeCounts() }
            page.viewModel.badgeCounts.value!!["unread"].takeIf { it == listOf(2, 1, 1, 0) }
        }
    }

    /**
     * A page that failed (signed out, the server refuses) shows its error row through the list's own adapter
     * (ButtonsBinder 4, ItemBinder 5): its title; the message under it is a string hidden through NPFog, which
     * may not be found here.
     */
    @Test
    fun aFailedPagesListShowsItsErrorRow() {
        val main = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val page = firstPage(main)
        val tab = page.viewModel.tabs[page.tabIndex]
        itemsOf(page.viewModel, 0)
        page.adapter.submit(awaitMain { tab.state.value.takeIf { it.singleOrNull() is ErrorStateItem } })
        val holder = page.adapter.createViewHolder(RecyclerView(main).apply { layoutManager = LinearLayoutManager(main) }, page.adapter.getItemViewType(0))
        try { page.adapter.bindViewHolder(holder, 0) } catch (_: Resources.NotFoundException) {}
        assertEquals(main.getString(R.string.error_loading_title), holder.itemView.findViewById<TextView>(R.id.title_text).text.toString())
    }

    /**
     * Picking one of the tab's categories (TabListener 3, added as the screen adds it, before the
     * tabs come from the pager) counts that category's pages and redraws the page buttons. The
     * screen's layout inflates through NPFog, so its binding is built here from the views it binds.
     */
    @Test
    fun pickingACategoryCountsItsPagesAndRedrawsThePageButtons() {
        signInReader(component.httpClient.get(), component.sessionManager.get())
        val main = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val screen = createdScreen(main)
        val tabs = TabLayout(main)
        // the screen's pager adapter with a page per tab, as the screen fills it
        val pager = ViewPager2(main).apply { adapter = app.pager.PageAdapter(0, screen).apply { screen.viewModel.tabs.forEach { addPage(it.pageIndex, NotificationsFragment()) } } }
        val binding = NotificationsBinding(CoordinatorLayout(main), AppBarLayout(main), MaterialButton(main), MaterialButton(main),
            MaterialButton(main), MaterialButton(main), LinearLayout(main), LinearLayout(main), tabs, TextView(main), pager)
        BaseFragment::class.java.getDeclaredField("_binding").apply { isAccessible = true }.set(screen, binding)
        awaitMain { screen.viewModel.badgeCounts.value }
        tabs.addOnTabSelectedListener(app.listing.TabListener(screen, binding, 3))
        TabLayoutMediator(tabs, pager, TabTitleStrategy(binding, 21, screen)).attach()
        screen.viewModel.pageCount.value = 3
        tabs.getTabAt(2)!!.select()
        assertEquals(2, pager.currentItem)
        assertEquals(1, screen.viewModel.pageCount.value)
        assertEquals("1", binding.countText.text.toString())
        assertEquals(0.5f, binding.nextButton.alpha)
    }

    /**
     * The filter button's popup (ToolbarClickListener 0, as the screen sets it): "Read" and "Oldest first" picked and
     * the popup closed, the button reads "Read" and the tab asks for the read notifications oldest first. The sections' layout inflates through
     * NPFog, so it is made in code.
     */
    @Test
    fun theFilterPopupsPicksReachTheList() {
        // a second read notification, older than the data's one (3, of 3 March)
        val server = standInWithMore("notifications.json", 1) { all, _ -> JSONObject(all.getJSONObject(2).toString()).put("id", 6).put("created_at", "2024-03-01T09:00:00.000Z") }
        try {
            signInReader(component.httpClient.get(), component.sessionManager.get())
            val main = Robolectric.buildActivity(SetupActivity::class.java)
                .makingRows { c, r -> if (r == 2071641836) commentListRow(c, r)!!.apply { layoutParams = ViewGroup.MarginLayoutParams(-1, -2) } else null }.setup().get()
            val screen = createdScreen(main)
            val filter = MaterialButton(main)
            val binding = NotificationsBinding(CoordinatorLayout(main), AppBarLayout(main), filter, MaterialButton(main),
                MaterialButton(main), MaterialButton(main), LinearLayout(main), LinearLayout(main), TabLayout(main), TextView(main), ViewPager2(main))
            BaseFragment::class.java.getDeclaredField("_binding").apply { isAccessible = true }.set(screen, binding)
            ToolbarClickListener(screen, 0).onClick(filter)
            val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            val (reads, orders) = (0..1).map { ((popup.contentView as ViewGroup).getChildAt(it) as ControlsSectionView).binding.primaryButton as RadioGroup }
            (reads.getChildAt(1) as TextView).apply { assertEquals("Read", text.toString()) }.performClick()
            (orders.getChildAt(1) as TextView).apply { assertEquals("Oldest first", text.toString()) }.performClick()
            popup.dismiss()
            assertEquals("Read", filter.text.toString())
            assertEquals(listOf(6L, 3L), itemsOf(screen.viewModel, 0).map { it.model.mediaId })
        } finally {
            server.stop()
        }
    }
}
