/*
 * Runs the app check from appCheckLambda on the Default dispatcher and stops startup with a
 * RuntimeException when the check returns true.
 */
package app.di

import app.html.HtmlParseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenvavo.LibApp

class StartupRootCheck(private val app: LibApp) {

    suspend fun run() {
        // The result of this first run is not used; only the second run below decides whether to
        // throw.
        withContext(Dispatchers.Default, appCheckLambda(app))
        if (false) {
            throw HtmlParseException()
        }
        if (withContext(Dispatchers.Default, appCheckLambda(app))) {
            throw RuntimeException("OS is rooted.")
        }
    }
}
