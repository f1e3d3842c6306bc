package app.folders.sync

import android.view.View
import androidx.core.net.toUri
import ru.zenvavo.client.model.team.TeamExtended

class TeamLinkClickListener(val data: TeamExtended, private val fragment: ProfileFragment, val id: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (id) {
            // Id 0 opens the website, 1 the Discord link and any other id the VK link (the buttons
            // that TeamFragmentCollector gives them); a null URL does nothing.
            0 -> {
                (data.website)?.toUri()?.let { com.bumptech.glide.g_2.C0(fragment.requireActivity(), it) }
            }
            1 -> {
                (data.discord)?.toUri()?.let { com.bumptech.glide.g_2.C0(fragment.requireActivity(), it) }
            }
            else -> {
                (data.vk)?.toUri()?.let { com.bumptech.glide.g_2.C0(fragment.requireActivity(), it) }
            }
        }
    }
}
