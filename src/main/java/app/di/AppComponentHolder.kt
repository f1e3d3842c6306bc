package app.di

/** A component below the application's: it reaches the app-wide bindings through [appComponent]. */
open class AppComponentHolder(@JvmField val appComponent: AppComponent)
