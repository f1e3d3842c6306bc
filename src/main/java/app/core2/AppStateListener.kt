package app.core2

/**
 * A screen that shows the update checker's state while it is open: it adds itself to
 * [AppUpdateChecker.listeners] when created and removes itself when destroyed.
 */
interface AppStateListener
