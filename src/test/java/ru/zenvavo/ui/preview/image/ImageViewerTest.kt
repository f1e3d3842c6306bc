package ru.zenvavo.ui.preview.image

import app.network2.StandInServer
import app.ui.binding.ActivityImageViewerBinding
import app.util2.CommonUtils
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The image viewer as the app opens it (CommonUtils.createImageViewerIntent) on the stand-in's page images. */
@RunWith(RobolectricTestRunner::class)
class ImageViewerTest {
    @get:Rule
    val standIn = StandInServer()

    private fun open(vararg paths: String): ImageViewerActivity {
        val intent = CommonUtils.createImageViewerIntent(
            RuntimeEnvironment.getApplication(), paths.map { standIn.server.url() + it }, 0, false
        )
        return Robolectric.buildActivity(ImageViewerActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper while Glide fetches from the stand-in, until [done] or 10 s. */
    private fun awaitLoad(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun imagesArePagedZoomableAndTheViewerCloses() {
        val viewer = open("/manga/ch1011/01.png", "/manga/ch1011/02.png")
        val binding = viewer.requireBinding() as ActivityImageViewerBinding
        assertEquals(2, binding.pager.adapter!!.count)
        assertEquals("1 / 2", binding.textView.text.toString())

        // The first page's image arrives from the stand-in and gets its zoom controller.
        awaitLoad { viewer.imageAdapter!!.zoomControllers[0] != null }
        val zoom = viewer.imageAdapter!!.zoomControllers[0]!!

        // A double tap on the page zooms to twice the fit scale, a second one back to fit.
        val page = viewer.imageAdapter!!.imageViews[0]!!.parent as View
        fun doubleTap(at: Long) {
            for ((time, action) in listOf(0L to 0, 50L to 1, 120L to 0, 170L to 1)) {
                page.dispatchTouchEvent(MotionEvent.obtain(at, at + time, action, 100f, 100f, 0))
            }
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
        }
        doubleTap(SystemClock.uptimeMillis())
        assertEquals(zoom.fitScale * 2f, zoom.scale, 0.001f)
        doubleTap(SystemClock.uptimeMillis() + 1000)
        assertEquals(zoom.fitScale, zoom.scale, 0.001f)

        binding.pager.currentItem = 1
        assertEquals("2 / 2", binding.textView.text.toString())

        binding.backButton.performClick()
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun aSingleImageHasNoCounterAndOneThatFailsToLoadGetsNoZoom() {
        val viewer = open("/manga/ch9999/01.png")
        val binding = viewer.requireBinding() as ActivityImageViewerBinding
        assertEquals(View.GONE, binding.textView.visibility)
        // Glide's failed fetch (404) lands; the page keeps no controller and the viewer stays.
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(30) }
        assertTrue(viewer.imageAdapter!!.zoomControllers.isEmpty())
        assertFalse(viewer.isFinishing)
    }
}
