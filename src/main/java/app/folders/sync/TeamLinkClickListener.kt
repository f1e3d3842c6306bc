package app.folders.sync

import android.view.View
import androidx.core.net.toUri
import ru.zenvavo.client.model.team.TeamExtended

class TeamLinkClickListener(val data: TeamExtended, private val fragment: ProfileFragment, val id: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (id) {
            // Id 0 opens primaryUrl, 1 opens extraUrl and any other id opens secondaryUrl; a null
            // URL does nothing.
            0 -> {
                (data.primaryUrl)?.toUri()?.let { com.bumptech.glide.g_2.C0(fragment.requireActivity(), it) }
            }
            1 -> {
                (data.extraUrl)?.toUri()?.let { com.bumptech.glide.g_2.C0(fragment.requireActivity(), it) }
            }
            else -> {
                (data.secondaryUrl)?.toUri()?.let { com.bumptech.glide.g_2.C0(fragment.requireActivity(), it) }
            }
        }
    }
}
