package prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/** The app's preferences, the same default file that AppPreferences' store reads. */
fun appPreferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
