package ru.zenvavo.client.core

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper

/** An image load as the app's screens make it: Glide finds GlideModule and fetches through the app's HTTP client. */
@RunWith(RobolectricTestRunner::class)
class GlideModuleTest {

    /** Loads one cover from a local server through Glide, as the screens do, and gives the User-Agents that it received. */
    private fun agentsOfOneCoverLoad(): List<String?> {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val agents = mutableListOf<String?>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/cover.png") { ex ->
            synchronized(agents) { agents.add(ex.requestHeaders.getFirst("User-Agent")) }
            ex.sendResponseHeaders(200, png.size.toLong())
            ex.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            val url = "http://127.0.0.1:${server.address.port}/cover.png"
            val future = Glide.with(app).asBitmap().load(url).submit()
            val end = System.currentTimeMillis() + 20_000
            while (!future.isDone && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }
            assertTrue(future.isDone)
            future.get()
            return agents
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun imageLoadGoesThroughTheAppsHttpClient() {
        val agents = agentsOfOneCoverLoad()
        // The app's client sets its own User-Agent (UserAgentInterceptor); Glide's own fetcher would not.
        assertEquals(1, agents.size)
        assertTrue(agents[0]!!, agents[0]!!.startsWith("Folio/"))
    }

    @Test
    fun aDeviceWhoseModelIsInCyrillicStillLoads() {
        ShadowBuild.setModel("Смартфон")
        val agent = agentsOfOneCoverLoad().single()!!
        assertTrue(agent, agent.startsWith("Folio/") && agent.contains("; ????????; "))
    }
}
