/*
 * Tests the comments list that UserFragmentFactory(user, 0) builds as a MediaFragment, attached to
 * a SetupActivity or inside a RouterHost tab. openList creates and adds the list. shown waits
 * through awaitMain until the comment rows hold the expected ids. firstCommentRow binds the first
 * comment into a CommentItemBinding for direct checks. The tests cover the row's text and buttons,
 * navigation through the tab's recorded commands, deletion after a confirm dialog, and type and
 * sort changes made through onControlsSheetResult and a hand-built ActionBinding. By default the
 * list belongs to user 2, translator, and the run is signed out.
 */
package app.reader

import app.adapters.SelectableItem
import app.di.AppComponent
import app.network2.StandInServer
import app.network2.awaitMain
import app.fragment.UserFragmentFactory
import androidx.fragment.app.FragmentFactory
import org.robolectric.Robolectric
import ru.zenvavo.ui.main.setup.SetupActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.network2.signInReaderAsCurrentUser
import org.robolectric.shadows.ShadowDialog
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.adapters.ActionState
import app.adapters.CommentsEmptyState
import app.databinding.CommentItemBinding
import app.ui.binding.ActionBinding
import com.google.android.material.button.MaterialButton
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import delegates.DelegateViewHolder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.user.LibUser
import app.comments4.TitleFragment
import app.profile.SettingsHubTest.RouterHost
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.zenvavo.client.model.comment.Comment
import org.json.JSONArray
import org.json.JSONObject

/** A user's comments, as the profile's comment list takes its view model (ScopedSwitchingProvider id 40) and as its entries open it. */
@RunWith(RobolectricTestRunner::class)
class UserCommentsTest {
    @get:Rule
    val standIn = StandInServer()

    @Test
    fun theProfilesCommentsEntryOpensTheUsersCommentsList() {
        val screen = openList()
        assertEquals("Media of translator", screen.binding.toolbar.title)
        // The default list holds user 2's comments in descending id order, 3 then 2.
        assertEquals(listOf(3L, 2L), shown(screen) { true })
    }

    @Test
    fun aCommentRowShowsItsTextItsAuthorAndTheTitleItIsOn() {
        val screen = openList()
        shown(screen) { true }
        val row = firstCommentRow(screen)
        assertEquals("The storm chapter was the best.", row.textViewComment.text.toString().trim())
        assertEquals("translator", row.textViewName.text.toString())
        assertEquals("On Смотритель маяка", row.textViewRelation.text.toString())
        // signed out, the list is not the reader's own: report, no delete
        assertTrue(row.buttonReport.isVisible && !row.buttonDelete.isVisible)
    }

    @Test
    fun aRowsWrittenOnLineOpensThatTitlesPageWithTheComment() {
        val tab = RouterHost()
        // With the tab given, the list is its child, so the click's Forward lands in tab.commands.
        val screen = openList(tab = tab)
        shown(screen) { true }
        firstCommentRow(screen).textViewRelation.performClick()
        // The wait ends once any command arrives; the newest must be a Forward.
        val route = (awaitMain { tab.commands.lastOrNull() } as Forward).screen as FragmentScreen
        assertEquals("preview_101", route.screenKey)
        val page = route.createFragment(tab.childFragmentManager.fragmentFactory) as TitleFragment
        // The built page receives the clicked comment, id 3, under the comment argument.
        assertEquals(3L, page.requireArguments().getParcelable<Comment>("comment")!!.id)
    }

    @Test
    fun aCollectionCommentsWrittenOnLineOpensThatCollectionAtTheComment() = runBlocking {
        val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
        // Once signed in as reader, the comment sent next is expected at the top of user 1's own
        // list.
        signInReaderAsCurrentUser(component)
        // The body is a rich-text doc holding one paragraph, which holds one text node, built with
        // org.json.
        val text = JSONObject().put("type", "doc").put("content", JSONArray().put(JSONObject().put("type", "paragraph")
            .put("content", JSONArray().put(JSONObject().put("type", "text").put("text", "A fine pick")))))
        val sent = component.apiClient.get().chapterApi.addComment("1", 1, "collection", text, null, null)
        val tab = RouterHost()
        val screen = openList(LibUser(1, "reader"), tab)
        assertEquals(sent.id, shown(screen) { true }.first())
        val row = firstCommentRow(screen)
        assertEquals("Collection: Stories of the sea", row.textViewRelation.text.toString())
        row.textViewRelation.performClick()
        val route = (awaitMain { tab.commands.lastOrNull() } as Forward).screen as FragmentScreen
        // A collection comment routes to collection_1, not to a preview_ key.
        assertEquals("collection_1", route.screenKey)
    }

    @Test
    fun theOwnerDeletesACommentAfterConfirmingIt() {
        // Signed in as reader and viewing user 1, the list is the reader's own: delete shows and
        // report hides.
        signInReaderAsCurrentUser((RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent)
        val screen = openList(LibUser(1, "reader"))
        shown(screen) { true }
        val row = firstCommentRow(screen)
        assertTrue(row.buttonDelete.isVisible && !row.buttonReport.isVisible)
        row.buttonDelete.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The wait ends when no SelectableItem remains; the single ActionState must then count 0.
        awaitMain { screen.adapter.items?.takeIf { items -> items.none { it is SelectableItem } } }
        assertEquals(0, screen.adapter.items!!.filterIsInstance<ActionState>().single().count)
    }

    @Test
    fun aTypePickNarrowsTheListAndAllBringsItBack() {
        val screen = openList()
        shown(screen) { true }
        // the type section (0): entry 2 is the second type, chapters; the user wrote only on titles
        screen.onControlsSheetResult(null, 0, 2)
        // Picking chapters leaves nothing, so an empty-state item appears.
        awaitMain { screen.adapter.items?.firstOrNull { it is CommentsEmptyState } }
        // Entry 0 brings both comments back in their first order.
        screen.onControlsSheetResult(null, 0, 0)
        assertEquals(listOf(3L, 2L), shown(screen) { true })
    }

    @Test
    fun theActionRowsSortButtonTurnsTheListOver() {
        val screen = openList()
        shown(screen) { true }
        // the action row's layout is hidden behind NPFog, so its views are made here and handed to its set-up (ActionHandler 6)
        val context = screen.requireContext()
        // Plain unattached views take the place of the inflated row; the handler's set-up wires
        // them, and the test then reads buttonSort and textSort.
        val row = ActionBinding(LinearLayout(context), MaterialButton(context), MaterialButton(context), LinearLayout(context), TextView(context))
        ActionHandler(screen, 6)(AdapterDelegateViewBindingViewHolder<ActionState, ActionBinding>(row))
        // the sort sheet's pick without an entry changes nothing
        screen.onControlsSheetResult(null, 2, null)
        assertEquals(listOf(3L, 2L), shown(screen) { true })
        row.buttonSort.performClick()
        // shown waits until 2 comes first, so it cannot return the old order; the label then reads
        // Ascending.
        assertEquals(listOf(2L, 3L), shown(screen) { it.first() == 2L })
        assertEquals("Ascending", row.textSort.text.toString())
    }

    /** The list as the profile's and the drawer's "user_comments_" entries open it (UserFragmentFactory 0), on [tab]'s router if given; its search and action rows inflate through NPFog, so it stays detached. */
    private fun openList(user: LibUser = LibUser(2, "translator"), tab: RouterHost? = null): MediaFragment {
        val screen = UserFragmentFactory(user, 0).create(FragmentFactory()) as MediaFragment
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        // A given tab is committed first, so its childFragmentManager can take the list. Otherwise
        // the list goes onto the activity, tagged by user id, e.g. user_comments_2 by default.
        tab?.let { host.supportFragmentManager.beginTransaction().add(it, "tab").commitNow() }
        (tab?.childFragmentManager ?: host.supportFragmentManager).beginTransaction().add(screen, "user_comments_${user.id}").commitNow()
        return screen
    }

    /** The first comment's row as the list's adapter creates and binds it. */
    private fun firstCommentRow(screen: MediaFragment): CommentItemBinding {
        // Skips the non-comment items, such as the ActionState and the empty state.
        val position = screen.adapter.items!!.indexOfFirst { it is SelectableItem }
        // Creating and binding a holder directly runs the adapter's delegate without a
        // RecyclerView layout pass.
        val holder = screen.adapter.createViewHolder(screen.binding.recyclerView, screen.adapter.getItemViewType(position))
        screen.adapter.bindViewHolder(holder, position)
        // Any row type other than a comment would fail this cast.
        return (holder as DelegateViewHolder).binding as CommentItemBinding
    }

    /** The ids of the comments the list's rows hold, once they meet [done]. */
    private fun shown(screen: MediaFragment, done: (List<Long>) -> Boolean) = awaitMain {
        // takeIf yields null while the adapter has no items or no comment rows, or while done
        // rejects them. So with done { it.first() == 2L }, the list 3, 2 gives null and only 2, 3
        // is returned.
        screen.adapter.items?.filterIsInstance<SelectableItem>()?.map { it.comment.id }?.takeIf { it.isNotEmpty() && done(it) }
    }
}
