/*
 * Reacts to a checked-state change in one of three places. Index 0 is the push switch on the
 * notification settings screen: it shows the progress bar, locks the switch, and either requests a
 * Firebase messaging token or deletes it. PushTokenCompleteListener then unlocks the switch and
 * handles the result. The other indexes keep a chapter list's SelectionTracker in step with a
 * holder's checkbox by selecting or deselecting that holder's item id.
 */
package app.notifications

import android.app.NotificationChannel
import android.os.Build
import android.widget.CompoundButton
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import androidx.recyclerview.selection.SelectionTracker
import app.reader.branches.ChapterViewHolder
import app.reader.branches.ChapterViewHolder2
import app.ui.binding.ToolbarBinding
import com.google.firebase.messaging.FirebaseMessaging
import com.yandex.mobile.ads.impl.X1_2
import ru.zenvavo.R

/**
 * boundValue and owner are cast by switchIndex: 0 expects ToolbarBinding and
 * NotificationSettingsFragment, 1 a SelectionTracker<Long> and ChapterViewHolder, other the same tracker
 * with ChapterViewHolder2; a mismatch throws ClassCastException.
 */
class SwitchCheckListener(
    private val boundValue: Any,
    private val switchIndex: Int,
    private val owner: Any
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (switchIndex) {
            0 -> {
                val binding = boundValue as ToolbarBinding
                val fragment = owner as NotificationSettingsFragment
                with(binding) {
                    // The switch stays disabled until PushTokenCompleteListener re-enables it, so
                    // a second toggle cannot start an overlapping token request.
                    progressBarPush.isVisible = true
                    switchPush.isEnabled = false
                    if (isChecked) {
                        val context = fragment.requireContext()
                        // Notification channels exist only from API 26, so the channel is created
                        // only there, and only when none with the configured id exists yet.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val string: String = fragment.getString(R.string.notification_channel_id)
                            val channelManager = NotificationManagerCompat.from(context)
                            if (channelManager.getNotificationChannel(string) == null) {
                                X1_2.A()
                                val notificationChannel: NotificationChannel =
                                    X1_2.f(string, fragment.getString(2131952318))
                                X1_2.o(notificationChannel)
                                X1_2.B(notificationChannel)
                                X1_2.D(notificationChannel)
                                channelManager.createNotificationChannel(notificationChannel)
                            }
                        }
                        // Turning push on requests the token; index 0 tells the listener this is
                        // the create path.
                        FirebaseMessaging.getInstance()
                            .token
                            .addOnCompleteListener(PushTokenCompleteListener(fragment, 0))
                    } else {
                        // Turning push off deletes the token; index 1 selects the delete path,
                        // which clears the stored endpoint on success.
                        FirebaseMessaging.getInstance()
                            .deleteToken()
                            .addOnCompleteListener(PushTokenCompleteListener(fragment, 1))
                    }
                }
            }
            1 -> {
                val holderTracker = boundValue as SelectionTracker<Long>
                val h = owner as ChapterViewHolder //holder
                if (isChecked) {
                    // The item id is converted to Long to match the tracker's key type; select and
                    // deselect use the same key, so unchecking undoes checking.
                    holderTracker.select(h.item.itemId().toLong())
                } else {
                    holderTracker.deselect(h.item.itemId().toLong())
                }
            }
            else -> {
                val holderTracker = boundValue as SelectionTracker<Long>
                val h = owner as ChapterViewHolder2 //holder
                if (isChecked) {
                    holderTracker.select(h.item.itemId().toLong())
                } else {
                    holderTracker.deselect(h.item.itemId().toLong())
                }
            }
        }

    }
}
