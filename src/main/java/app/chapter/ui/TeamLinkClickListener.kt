/*
 * Opens one of a team's external links. It parses the link into a Uri and passes it, with the
 * holder's context, to g_2.C0. Kinds 0 and 2 use vkLink; kind 1 and every other kind use
 * discordLink.
 */
package app.chapter.ui

import android.net.Uri
import android.view.View
import delegates.DelegateViewHolder
import ru.zenvavo.client.model.team.TeamWithLinks

internal class TeamLinkClickListener : View.OnClickListener {

    private val binding: DelegateViewHolder
    private val team: TeamWithLinks
    private val kind: Int

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // The link goes through !!, so attaching this kind to a team with no vkLink makes
                // the click throw NullPointerException.
                com.bumptech.glide.g_2.C0(
                    binding.context,
                    Uri.parse((team.vkLink!!))
                )
            }
            1 -> {
                // The same non-null requirement applies to discordLink here and in the else
                // branch.
                com.bumptech.glide.g_2.C0(
                    binding.context,
                    Uri.parse((team.discordLink!!))
                )
            }
            2 -> {
                com.bumptech.glide.g_2.C0(
                    binding.context,
                    Uri.parse((team.vkLink!!))
                )
            }
            else -> {
                com.bumptech.glide.g_2.C0(
                    binding.context,
                    Uri.parse((team.discordLink!!))
                )
            }
        }
    }

    constructor(binding: DelegateViewHolder, team: TeamWithLinks, i: Int) {
        this.kind = i
        this.binding = binding
        this.team = team
    }
}
