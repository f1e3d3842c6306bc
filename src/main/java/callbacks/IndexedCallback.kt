package callbacks

import android.content.Context
import app.comments.AppContextModule
import app.di.AppComponent
import dagger.hilt.android.internal.managers.ComponentSupplier

/**
 * Supplies the component that [index] selects: 22 is the app component of the application
 * [owner].
 */
class IndexedCallback(private val index: Int, private val owner: Any) : ComponentSupplier {

    override fun get(): Any = when (index) {
        22 -> AppComponent(AppContextModule(owner as Context))
        else -> throw AssertionError(index)
    }
}
