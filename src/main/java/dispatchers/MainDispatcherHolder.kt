package dispatchers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/** The main thread's dispatcher, as the program's helpers name it. */
object MainDispatcherHolder {
    val dispatcher: MainCoroutineDispatcher get() = Dispatchers.Main
}
