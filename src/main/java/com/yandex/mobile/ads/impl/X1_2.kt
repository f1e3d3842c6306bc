package com.yandex.mobile.ads.impl

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

/**
 * The app's own notification-channel steps, which the build the sources come from merged under
 * this short name: callers run A, f, o, B and D in turn to make the quiet channel that their
 * progress notifications post to, then hand it to NotificationManagerCompat.
 */
@Suppress("ClassName")
object X1_2 {

    /** Channels exist from API 26 on; callers check that before they build one. */
    @JvmStatic
    fun A() {
        check(Build.VERSION.SDK_INT >= 26) { "notification channels need API 26" }
    }

    /** A channel [id] shown under [name], at low importance: it makes no sound. */
    @JvmStatic
    fun f(id: String, name: CharSequence): NotificationChannel =
        NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW)

    @JvmStatic
    fun o(channel: NotificationChannel) = channel.setShowBadge(false)

    @JvmStatic
    fun B(channel: NotificationChannel) = channel.setSound(null, null)

    @JvmStatic
    fun D(channel: NotificationChannel) = channel.enableVibration(false)
}
