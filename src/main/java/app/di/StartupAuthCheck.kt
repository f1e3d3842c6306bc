/*
 * Calls logout on the app's auth manager each time run is invoked.
 */
package app.di

import ru.zenvavo.LibApp

class StartupAuthCheck(private val app: LibApp) {

    suspend fun run() {
        app.authManager.logout()
    }
}
