package app.network2

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [value] gives something (3 s at most): what the screens' collectors post there. */
fun <T> awaitMain(value: () -> T?): T {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(10)
    }
    fail("nothing came")
    throw AssertionError()
}
