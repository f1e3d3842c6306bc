// Case 0 of app.notifications.SwitchCheckListener (in the build), moved out word for word: the push
// switch of the notification settings (firebase-messaging is out: see README; PushTokenCompleteListener,
// where it ends, is in). It goes back with firebase-messaging; this file stays out of the build.

import android.app.NotificationChannel
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import com.google.firebase.messaging.FirebaseMessaging
import com.yandex.mobile.ads.impl.X1_2
import app.ui.binding.ToolbarBinding
import ru.zenvavo.R

            0 -> {
                val binding = boundValue as ToolbarBinding
                val fragment = owner as NotificationSettingsFragment
                with(binding) {
                    // The switch stays disabled with progress shown until
                    // PushTokenCompleteListener re-enables it.
                    progressBarPush.isVisible = true
                    switchPush.isEnabled = false
                    if (isChecked) {
                        val context = fragment.requireContext()
                        // Notification channels exist only from API 26; the channel is created
                        // only when the lookup for this id returns null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val string: String = fragment.getString(R.string.notification_channel_id)
                            val channelManager = NotificationManagerCompat.from(context)
                            if (channelManager.b(string) == null) {
                                X1_2.A()
                                val notificationChannel: NotificationChannel =
                                    X1_2.f(string, fragment.getString(2131952318))
                                X1_2.o(notificationChannel)
                                X1_2.B(notificationChannel)
                                X1_2.D(notificationChannel)
                                channelManager.createNotificationChannel(notificationChannel)
                            }
                        }
                        // Turning on fetches the token and turning off deletes it; both finish in
                        // PushTokenCompleteListener, with index 0 and 1.
                        FirebaseMessaging.getInstance()
                            .token
                            .addOnCompleteListener(PushTokenCompleteListener(fragment, 0))
                    } else {
                        FirebaseMessaging.getInstance()
                            .deleteToken()
                            .addOnCompleteListener(PushTokenCompleteListener(fragment, 1))
                    }
                }
            }
