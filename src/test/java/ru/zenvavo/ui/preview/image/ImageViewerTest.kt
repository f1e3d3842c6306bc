package ru.zenvavo.ui.preview.image

import app.network2.StandInServer
import app.ui.binding.ActivityImageViewerBinding
import app.util2.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

    @Test
    fun imagesArePagedZoomableAndTheViewerCloses() {
        val pages = listOf("/manga/ch1011/01.png", "/manga/ch1011/02.png").map { standIn.server.url() + it }
        val intent = CommonUtils.createImageViewerIntent(RuntimeEnvironment.getApplication(), pages, 0, false)
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, intent).setup().get()
        val binding = viewer.requireBinding() as ActivityImageViewerBinding
        assertEquals(2, binding.pager.adapter!!.count)
        assertEquals("1 / 2", binding.textView.text.toString())

        // The first page's image arrives from the stand-in and gets its zoom controller.
        val deadline = System.currentTimeMillis() + 10_000
        while (viewer.imageAdapter!!.zoomControllers[0] == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertNotNull(viewer.imageAdapter!!.zoomControllers[0])

        binding.pager.currentItem = 1
        assertEquals("2 / 2", binding.textView.text.toString())

        binding.backButton.performClick()
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertTrue(viewer.isFinishing)
    }
}
