/*
 * Tests the profile, friendship, ignore, ban and user-list flows against StandInServer, mostly
 * signed in as user 1 through the app's Hilt component. View models are taken from a ScopeHolder's
 * view-model map with a SavedStateHandle that carries the "user" argument. Screens are added to a
 * SetupActivity, often capped at CREATED. The checks call the app's jobs and listeners directly,
 * then compare the view model's state with the server's own data, read back through apiClient's
 * feed and media APIs. await drives the main looper and treats both null and false as "not yet".
 */
package app.insets

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import org.robolectric.shadows.ShadowDialog
import androidx.lifecycle.SavedStateHandle
import api.SourceLookup
import app.ban.BanListFragment
import app.di.AppComponent
import app.di.ScopeHolder
import app.ignore.IgnoreEvent
import app.listing.UserListFragment
import app.fragment.TabFragmentFactory
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.allViews
import app.ui.binding.ProfileBinding
import ui.base.BaseFragment
import app.main.MainViewModel
import app.fragment.UserFragmentFactory
import androidx.fragment.app.FragmentFactory
import catalog.model.UserItem
import app.main.UserRefreshJob
import app.network2.StandInServer
import app.network2.awaitLoads
import app.network2.signInReaderAsCurrentUser
import D9.BanItem
import O9.LabelItem
import app.downloads.actions.CollectionViewModel as FriendsViewModel
import app.downloads.actions.SearchFragment as FriendsScreen
import creators.AppInitCaseCreator
import app.downloads.actions.friendshipUpdateJob
import app.downloads.actions.removeFriendJob
import app.downloads.actions.toastResultJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.LibApp
import ru.zenvavo.ui.main.setup.SetupActivity
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.user.AuthUser
import ru.zenvavo.client.model.user.LibUser

/** The profile and people jobs through the app's component, signed in as "reader" (1) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    @Test
    fun myProfileLoadsWithItsStats() {
        signIn()
        // what UserProfileFragment.loadData runs on the activity's MainViewModel
        val viewModel = viewModel<MainViewModel>(SavedStateHandle())
        // UserRefreshJob is a suspend call run to its end, so userState and pointState are set
        // once it returns.
        runBlocking { UserRefreshJob(viewModel) }
        val user = viewModel.userState.value!!
        assertEquals("reader", user.username)
        assertEquals("Reads everything at night.", user.about)
        assertEquals(2, user.points!!.level)
        val stats = viewModel.pointState.value!!
        // The stats come as ordered label and count pairs; the genres list starts with the most
        // frequent one.
        assertEquals(listOf("Titles added" to 0, "Chapters added" to 0, "Comments" to 14, "Likes" to 31), stats.stats)
        assertEquals("Drama" to 5, stats.genres!![0])
    }

    @Test
    fun anotherUsersProfileShowsTheFriendshipAndIgnoreWithThem() = runBlocking {
        signIn()
        // the profile's own load brings the friendship and ignore with the user
        val viewModel = profileOf(3)
        // userState can be set before its ignore field arrives, so the wait is on that field
        // rather than on the user alone.
        val user = await { viewModel.userState.value?.takeIf { it.ignore != null } }
        assertEquals("Draws covers.", user.about)
        assertTrue(user.friendship!!.isRequestReceived)
        assertTrue(user.ignore!!.isIgnored)
        assertFalse(user.ignore!!.isBlocked)
        // Index 2 of the stats list is the comment count.
        assertEquals("Comments" to 8, await { viewModel.statsState.value }.stats[2])
    }

    @Test
    fun aFriendRequestIsAcceptedRemovedSentAgainAndWithdrawn() = runBlocking {
        signIn()
        val screen = openProfile(LibUser(3, "artist"))
        val viewModel = screen.viewModel
        // user 3's request: the friendship button's confirmation accepts it
        pressFriendshipButtonAndConfirm(screen)
        await { viewModel.userState.value!!.friendship!!.takeIf { it.isFriend } }
        ClearFriendship(viewModel, 3).run()
        assertFalse(viewModel.userState.value!!.friendship!!.isFriend)
        // The server is asked separately, so the check covers the stored friendship, not only the
        // local state.
        assertFalse(component.apiClient.get().feedApi.getFriendship(3, SourceLookup.defaultSource.apiSlug)!!.isFriend)
        // After this call with -1, the state shows a request sent to user 3 again.
        RemoveFriendship(viewModel, 3, -1).run()
        assertTrue(viewModel.userState.value!!.friendship!!.isRequestSent)
        // Friends with status 1 give user 2, and the requests "reader" sent give user 3, so the
        // joined list is 2 then 3.
        assertEquals(listOf(2L, 3L), friendsOf(1, "status=1").map { it.user.id } + friendsOf(1, "sender=1&status=0").map { it.user.id })
        // the sent request: the button's confirmation withdraws it
        pressFriendshipButtonAndConfirm(screen)
        // The same button now withdraws the sent request, and the server's list of sent requests
        // comes back empty.
        await { viewModel.userState.value!!.friendship!!.takeIf { !it.isRequestSent } }
        assertEquals(emptyList<LibUser>(), friendsOf(1, "sender=1&status=0").map { it.user })
    }

    @Test
    fun aFriendIsRemovedThroughTheProfilesFriendshipButtonAndItsConfirmation() = runBlocking {
        signIn()
        val screen = openProfile(LibUser(2, "translator"))
        // User 2 is already a friend, so the button's confirmation removes the friendship, both
        // locally and on the server.
        pressFriendshipButtonAndConfirm(screen)
        await { screen.viewModel.userState.value!!.friendship!!.takeIf { !it.isFriend } }
        assertEquals(emptyList<LibUser>(), friendsOf(1, "status=1").map { it.user })
    }

    @Test
    fun acceptingWhereNoRequestCameIsRefusedWithTheServersMessage() = runBlocking {
        signIn()
        val viewModel = profileOf(2)
        // the profile's own friendship load ends first, so the refusal is seen to change nothing
        awaitLoads(viewModel)
        val friendship = viewModel.userState.value!!.friendship
        UpdateFriendship(viewModel, 2).run()
        assertEquals("There is no request from this user", (viewModel.events.receive() as Toast).message)
        // === checks identity: the refusal left the very same friendship object in place, not just
        // an equal one.
        assertTrue(viewModel.userState.value!!.friendship === friendship)
    }

    @Test
    fun anIgnoredUserIsListedWithItsNoteAndLetGoFromTheProfile() = runBlocking {
        signIn()
        val viewModel = profileOf(2)
        // AddToIgnoreList reports through an IgnoreEvent on events. Afterwards the server lists
        // both users with their notes.
        AddToIgnoreList(viewModel, 2, "Too loud").run()
        val ignore = (viewModel.events.receive() as IgnoreEvent).ignore!!
        assertTrue(ignore.isIgnored)
        assertEquals("Too loud", ignore.status)
        assertEquals(mapOf("artist" to "Spoilers", "translator" to "Too loud"), ignoredNotes())
        // After this load, the user's ignore is off and the server's list keeps only "artist".
        UserProfileLoader(viewModel, 2).load()
        assertFalse(viewModel.userState.value!!.ignore!!.isIgnored)
        assertEquals(setOf("artist"), ignoredNotes().keys)
    }

    /**
     * Another user's profile menu (the follow button's listener, UserMenuClickListener type 1, as ProfileUiCollector sets it):
     * its item asks for a note and ignores the user, then asks to confirm and lets them go. The page's views come from its
     * layout; the texts that its collector sets go through NPFog, so the page stays detached and the test hands it its views.
     */
    @Test
    fun theProfileMenuIgnoresAUserWithANoteAndLetsThemGo() = runBlocking {
        signIn()
        val screen = openProfile(LibUser(2, "translator"))
        // The layout is inflated by hand and added to the activity, so the views are attached. It
        // is then written into BaseFragment's private _binding through reflection, so the screen
        // works with these views.
        val views = ProfileBinding.inflate(screen.layoutInflater, null)
        screen.requireActivity().addContentView(views.root, ViewGroup.LayoutParams(-1, -1))
        BaseFragment::class.java.getDeclaredField("_binding").apply { isAccessible = true }.set(screen, views)
        // Runs the follow button's listener, which opens a popup, then clicks the first item
        // inside the popup's first child group and returns that item's label.
        fun pickMenuItem(): String {
            UserMenuClickListener(screen, screen.viewModel.userState.value!!).onClick(views.followButton)
            val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup
            val item = (popup.getChildAt(0) as ViewGroup).getChildAt(0) as TextView
            item.performClick()
            return item.text.toString()
        }
        // The user is not ignored yet, so the menu offers "Hide content", and picking it opens the
        // note dialog.
        assertEquals("Hide content", pickMenuItem())
        val noteDialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The note goes into the first EditText in the dialog's view tree, then the positive
        // button confirms.
        noteDialog.window!!.decorView.allViews.filterIsInstance<EditText>().first().setText("Too loud")
        noteDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { screen.viewModel.userState.value?.ignore?.takeIf { it.isIgnored } }
        assertEquals(mapOf("artist" to "Spoilers", "translator" to "Too loud"), ignoredNotes())
        // Once the user is ignored, the same item reads "Show content"; its confirmation dialog's
        // positive button lets the user go.
        assertEquals("Show content", pickMenuItem())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { screen.viewModel.userState.value?.ignore?.takeIf { !it.isIgnored } }
        assertEquals(setOf("artist"), ignoredNotes().keys)
    }

    /**
     * Reads page 1 of user 1's ignored list from the server and maps usernames to notes. A null
     * response gives an empty map.
     */
    private fun ignoredNotes() = runBlocking {
        component.apiClient.get().feedApi.getIgnoredUsers(1, 1, SourceLookup.defaultSource.apiSlug, null)
            ?.first.orEmpty().associate { it.user.username to it.ignore.status }
    }

    @Test
    fun aProfileTheServerDoesNotHaveStaysEmpty() {
        // No sign-in here, and user 999 is not on the server.
        val viewModel = viewModel<UserProfileViewModel>(SavedStateHandle(mapOf("user" to LibUser(999, "nobody"))))
        // After the refresh, userState is still null.
        runBlocking { RefreshUser(viewModel).run() }
        assertNull(viewModel.userState.value)
    }

    @Test
    fun theBanHistoryListsTheUsersBans() {
        signIn()
        // the drawer profile section's "bans" route (FragmentFactory 15); the rows inflate through NPFog, so the screen stays detached
        val screen = app.ui.fragment.FragmentFactory(15).create(FragmentFactory()) as BanListFragment
        Robolectric.buildActivity(SetupActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(screen, "bans").commitNow()
        assertEquals("Bans", screen.binding.toolbar.title)
        // ifEmpty turns an empty result into null, so await keeps polling until ban rows are
        // there.
        val bans = await { screen.adapter.items?.filterIsInstance<BanItem>()?.ifEmpty { null } }
        assertEquals(listOf(1L, 2L), bans.map { it.banId })
    }

    @Test
    fun theUsersListShowsTheNewestFirstAndRanksByPointsOnItsTopTab() {
        // the drawer's users route (TabFragmentFactory, no tab); the rows inflate through NPFog, so the screen stays detached
        val screen = TabFragmentFactory(-1).create(FragmentFactory()) as UserListFragment
        Robolectric.buildActivity(SetupActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(screen, "users").commitNow()
        // The first tab lists users newest first: ids 3, 2, 1.
        assertEquals(listOf(3L, 2L, 1L), await { userRows(screen) }.map { it.user.id })
        // Selecting tab 2 reloads the list by points; the wait holds until user 2 leads.
        screen.binding.tabLayout.getTabAt(2)!!.select()
        val rows = await { userRows(screen)?.takeIf { it[0].user.id == 2L } }
        assertEquals(listOf("translator", "artist", "reader"), rows.map { it.user.username })
        // The top row's status text carries its rank and level.
        assertEquals("Топ: №1  Уровень: 5", rows[0].status)
        // the sort and search buttons are the first tab's only
        assertEquals(View.GONE, screen.binding.buttonSearch.visibility)
    }

    @Test
    fun theUsersListTakesTheSortSheetsOrderAndTheSearchField() {
        val screen = TabFragmentFactory(-1).create(FragmentFactory()) as UserListFragment
        Robolectric.buildActivity(SetupActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(screen, "users").commitNow()
        await { userRows(screen) }
        // the sheet's order section (1), its second button: ascending; a pick without a position changes nothing
        screen.onControlsSheetResult(null, 1, null)
        screen.onControlsSheetResult(null, 1, 1)
        assertEquals(listOf(1L, 2L, 3L), await { userRows(screen)?.takeIf { it[0].user.id == 1L } }.map { it.user.id })
        // setQuery with submit false still filters the list, down to the one matching user.
        screen.binding.searchView.setQuery("trans", false)
        assertEquals(listOf("translator"), await { userRows(screen)?.takeIf { it.size == 1 } }.map { it.user.username })
    }

    /**
     * Returns null while there are no items or no UserItem rows, which keeps await polling.
     */
    private fun userRows(screen: UserListFragment) = screen.listAdapter.items?.filterIsInstance<UserItem>()?.ifEmpty { null }

    @Test
    fun myFriendsListShowsFriendsAndRequestsAcceptsOneAndRemovesAFriend() = runBlocking {
        signIn()
        // the drawer's and a profile's friends route (AppInitCaseCreator 1), with the user it hands on
        val screen = AppInitCaseCreator(-1, 1, LibUser(1, "reader")).create(FragmentFactory())
        val user = (screen as FriendsScreen).requireArguments().getParcelable<LibUser>("user")
        val friends = viewModel<FriendsViewModel>(SavedStateHandle(mapOf("user" to user)))
        // Section 1 holds friends; section 2 holds incoming requests, here user 3's.
        assertEquals(listOf("translator"), await { friends.sections()[1]!!.itemsState.value }.map { it.user.username })
        assertEquals(listOf(3L), await { friends.sections()[2]!!.itemsState.value }.map { it.userId })
        // Accepting user 3 moves that user into section 1 and leaves section 2 with just a
        // LabelItem.
        friendshipUpdateJob(friends, 3, 1)
        assertEquals(listOf(2L, 3L), friends.sections()[1]!!.itemsState.value!!.map { it.userId })
        assertEquals(listOf(LabelItem()), friends.sections()[2]!!.listState.value)
        // Removing user 2 takes that user out of section 1 and out of the server's friend list.
        removeFriendJob(friends, 2)
        assertEquals(listOf(3L), friends.sections()[1]!!.listState.value.map { (it as O9.FriendItem).userId })
        assertEquals(listOf(3L), friendsOf(1, "status=1").map { it.user.id })
    }

    @Test
    fun decliningAllRequestsClearsThemAndASecondTryIsRefused() = runBlocking {
        signIn()
        val friends = viewModel<FriendsViewModel>(SavedStateHandle(mapOf("user" to LibUser(1, "reader"))))
        await { friends.sections()[2]!!.itemsState.value }
        // Declining all requests sends an event of type 4 and clears section 2's items to null.
        toastResultJob(friends, 2)
        assertEquals(4, friends.events.receive().type)
        assertNull(friends.sections()[2]!!.itemsState.value)
        // The server's list for this query comes back empty after the decline.
        assertEquals(emptyList<LibUser>(), friendsOf(1, "sender=0&status=0"))
        toastResultJob(friends, 2)
        // With no requests left, a second try sends type 3 with the server's message.
        assertEquals(listOf(3, "There are no requests"), friends.events.receive().let { listOf(it.type, it.message) })
    }

    /**
     * Reads page 1 of a user's friends for the given query string. A null response gives an empty
     * list.
     */
    private fun friendsOf(user: Long, query: String) =
        runBlocking { component.apiClient.get().mediaApi.getFriends(user, 1, query, null, 0)?.first.orEmpty() }

    /** Another user's profile as a user's route creates it (UserFragmentFactory 2); its texts go through NPFog, so no view. */
    private fun openProfile(user: LibUser): UserProfileFragment2 {
        // Route 2 for a user builds the second profile fragment, capped at CREATED. It returns
        // only once the friendship has loaded, which the friendship button's listener reads.
        val screen = UserFragmentFactory(user, 2).create(FragmentFactory()) as UserProfileFragment2
        Robolectric.buildActivity(SetupActivity::class.java).setup().get().supportFragmentManager.beginTransaction()
            .add(screen, "profile").setMaxLifecycle(screen, Lifecycle.State.CREATED).commitNow()
        await { screen.viewModel.userState.value?.friendship }
        return screen
    }

    /** The friendship button's listener, as ProfileUiCollector sets it on the loaded user, then its confirmation's button. */
    private fun pressFriendshipButtonAndConfirm(screen: UserProfileFragment2) {
        // The loaded user comes first and the view is null. The confirmation is then found as the
        // latest dialog shown.
        UserMenuClickListener(screen.viewModel.userState.value!!, screen).onClick(null)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun profileOf(id: Long): UserProfileViewModel {
        // The username is built from the id; the view model loads the user's own data from the
        // server.
        val viewModel = viewModel<UserProfileViewModel>(SavedStateHandle(mapOf("user" to LibUser(id, "user $id"))))
        await { viewModel.userState.value }
        return viewModel
    }

    /**
     * Looks up the provider registered for the class in the Hilt view-model map and builds the
     * view model with the given SavedStateHandle. !! fails if the class is not registered.
     */
    private inline fun <reified T> viewModel(state: SavedStateHandle): T =
        ScopeHolder(component, state).getHiltViewModelMap()[T::class.java]!!.get() as T

    private fun signIn() {
        signInReaderAsCurrentUser(component)
    }

    private fun <T> await(value: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            // A false result counts as "not yet", just like null, so a boolean condition can be
            // awaited too.
            value()?.takeIf { it != false }?.let { return it }
            Thread.sleep(10)
        }
        // fail throws on its own; the throw after it only lets the function type-check as
        // returning T.
        fail("nothing came")
        throw AssertionError()
    }
}
