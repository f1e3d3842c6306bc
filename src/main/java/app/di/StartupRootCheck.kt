package app.di

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenvavo.LibApp

class StartupRootCheck(private val app: LibApp) {

    suspend fun run() {
        withContext(Dispatchers.Default, AppCheckLambda(app))
        if (false) {
            throw HtmlParseException(7)
        }
        // A true result aborts startup with this exception; false lets startup continue.
        if (withContext(Dispatchers.Default, SortField(app))) {
            throw RuntimeException("OS is rooted.")
        }
    }
}
