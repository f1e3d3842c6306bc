/*
 * Serves a 3×2 PNG from a local HTTP server, renders HTML whose img points at it through an
 * HtmlRenderer tied to a TextView, and waits until an ImageSpan shows up in that view's text. The
 * view is set on the renderer and placed in an activity before fromHtml runs. The result is then
 * checked by its characters and by the drawable's width. The server is stopped in the finally
 * block whether or not the assertions pass.
 */
package app.html

import android.app.Activity
import android.graphics.Bitmap
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import app.html.spans.HtmlRenderer
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** An <img> of comment HTML: Glide loads it and ImageInsertTask puts it into the shown text. */
@RunWith(RobolectricTestRunner::class)
class ImageInsertTaskTest {

    @Test
    fun loadedImageIsInsertedIntoTheText() {
        // The PNG is encoded in memory. Its width of 3 is what the drawable's bounds are checked
        // against below.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Port 0 lets the system pick a free port, and the img URL reads it back from
        // server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/a.png") { ex ->
            ex.sendResponseHeaders(200, png.size.toLong())
            ex.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            val context = RuntimeEnvironment.getApplication()
            val renderer = HtmlRenderer(context, false)
            val view = TextView(context).also { renderer.view = it }
            // The insert is posted to the view, as shown on a screen.
            Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
            view.text = renderer.fromHtml("before<img src=\"http://127.0.0.1:${server.address.port}/a.png\">")
            // The loop polls with a 20-second deadline. Each pass runs the tasks posted to the
            // main looper, where the insert lands, then sleeps 20 ms so the download can progress.
            // If the deadline passes without a span, the loop simply ends and single() below
            // fails.
            val end = System.currentTimeMillis() + 20_000
            while ((view.text as? Spanned)?.getSpans(0, view.text.length, ImageSpan::class.java).isNullOrEmpty() &&
                System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }
            val text = view.text as Spanned
            // single() fails on none and also on more than one ImageSpan, so exactly one image
            // must have been inserted.
            val image = text.getSpans(0, text.length, ImageSpan::class.java).single()
            // Two line breaks, then the image's one placeholder character.
            assertEquals("before\n\n\uFFFC", text.toString())
            assertEquals(3, image.drawable.bounds.width())
        } finally {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0)
        }
    }
}
