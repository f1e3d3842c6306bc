/*
 * Builds Handlers that post asynchronous messages, choosing by SDK level between a public factory
 * and a hidden constructor; the object's init runs once, on first access.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Creates a dispatcher for the main looper; a failure is ignored.
        runCatching { DispatchContext(createHandler(Looper.getMainLooper())) }.getOrNull()
    }

    fun createHandler(looper: Looper): Handler {

        return if (Build.VERSION.SDK_INT >= 28) {
            // API 28 and up has the static Handler.createAsync, invoked reflectively with a null
            // receiver.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        } else {
            try {
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType)
                constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Without the hidden (Looper, Callback, Boolean) constructor, falls back to an
                // ordinary synchronous Handler.
                Handler(looper)
            }
        }
    }

}
