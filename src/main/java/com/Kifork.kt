package com

import android.util.Log

/**
 * The app's logger as its calls stand: they carry no message, so a call records only where it was
 * made, and tells whether the app's tag logs at that level.
 */
object Kifork {
    private const val TAG = "Zenvavo"

    /** Logs an error at the calling line; true when errors of the app's tag are logged. */
    @JvmStatic
    fun report(): Boolean {
        val logged = Log.isLoggable(TAG, Log.ERROR)
        if (logged) Log.e(TAG, "Error at " + Throwable().stackTrace.getOrNull(1))
        return logged
    }
}
