/*
 * Shares one main-looper Handler and checks whether the current thread is main.
 */
package app.util

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    val mainHandler = Handler(Looper.getMainLooper())

    val isMainThread: Boolean
        get() = Thread.currentThread() == Looper.getMainLooper().thread
}
