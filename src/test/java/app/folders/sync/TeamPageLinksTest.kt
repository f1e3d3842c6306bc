/*
 * Opens the team page as a team row's route does: CaseDispatcher creates a ProfileFragment, which
 * is added to a SetupActivity. The test waits until the StandInServer's team data has loaded.
 * Tapping the titles counter shows its stat in a popup, and tapping the website button starts a
 * view intent for the team's site.
 */
package app.folders.sync

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import app.network2.StandInServer
import app.network2.awaitMain
import app.ui.dispatch.CaseDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.ui.main.setup.SetupActivity

/** The team page's counters and link buttons (TeamInfoClickListener, TeamLinkClickListener), on the page as a team row's route opens it. */
@RunWith(RobolectricTestRunner::class)
class TeamPageLinksTest {
    @get:Rule
    val standIn = StandInServer()

    @Test
    fun aCounterTappedShowsItsStatAndTheWebsiteButtonOpensTheTeamsSite() {
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        val page = CaseDispatcher(Team(1, "1--night-owls", "", null), 18, null).create(host.supportFragmentManager.fragmentFactory) as ProfileFragment
        host.supportFragmentManager.beginTransaction().add(page, "team").commitNow()
        // awaitMain polls until the lambda is non-null; takeIf keeps it null until the title reads
        // "Night Owls".
        awaitMain { page.binding.textViewTitle.text.toString().takeIf { it == "Night Owls" } }
        // the team's one stat, its titles
        page.binding.linearLayoutTitles.performClick()
        // The popup is read through Robolectric's shadow of the application; its first child holds
        // the stat text.
        val tooltip = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as LinearLayout
        assertEquals("2 titles", (tooltip.getChildAt(0) as TextView).text.toString())

        page.binding.buttonWebsite.performClick()
        // nextStartedActivity is the intent the host activity started.
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://night-owls.example", opened.action to opened.dataString)
    }
}
