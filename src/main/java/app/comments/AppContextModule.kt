package app.comments

import android.content.Context

/**
 * Holds the application's context for the bindings of the app component.
 */
class AppContextModule(val context: Context)
