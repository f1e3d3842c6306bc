package app.di

import kotlinx.coroutines.CoroutineScope
import ru.zenvavo.LibApp

// Suspending block that yields the current result of the app's checker.
fun appCheckLambda(app: LibApp): suspend CoroutineScope.() -> Boolean = {
    app.appChecker.result.value
}
