/*
 * Opens the team screen for the captured team through the ReaderActivity behind callback. Kind 0
 * and all other kinds make the same call, so kind does not change the result.
 */
package app.chapter.ui

import android.view.View
import app.listing2.Identifiable
import ru.zenvavo.client.model.team.TeamWithLinks
import ru.zenvavo.ui.reader.ReaderActivity

internal class TeamClickListener : View.OnClickListener {

    private val callback: Identifiable
    private val team: TeamWithLinks
    private val kind: Int

    override fun onClick(v: View?) {
        when (kind) {
            0 -> (callback as ReaderActivity).openTeam(team)
            else -> (callback as ReaderActivity).openTeam(team)
        }
    }

    /**
     * callback must be a ReaderActivity, or the click throws ClassCastException.
     */
    constructor(callback: Identifiable, team: TeamWithLinks, i: Int) {
        this.kind = i
        this.callback = callback
        this.team = team
    }
}
