/*
 * Checks which child view ReaderPageLayout builds for a page kind. A page image is first fetched
 * into a file through the progress store of a ScopeHolder built on the app's component. It is then
 * handed to showPage as a file Uri: kind 1 gives a ZoomImageView, and kind 0 replaces it with a
 * PageImageView. Events records the image view's callbacks, so each test can wait for readiness or
 * for a load error. Every layout is first set as an activity's content view.
 */
package ru.zenvavo.ui.reader.widgets

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import app.chapter.ui.PageImageView
import app.di.AppComponent
import app.di.ScopeHolder
import app.manga.data.MangaPage
import app.network2.StandInServer
import app.network2.awaitMain
import app.reader.zoom.ZoomImageView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp

/** The reader's page view: a page image fetched from the stand-in (ProgressStore, as the reader's page rows ask for it) shown by its kind. */
@RunWith(RobolectricTestRunner::class)
class ReaderPageLayoutTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    /**
     * Extending the default listener means only these two callbacks need overriding.
     */
    private class Events : SubsamplingScaleImageView.DefaultOnImageEventListener() {
        var ready = false
        var error: Exception? = null
        override fun onReady() { ready = true }
        /**
         * A null exception becomes a plain Exception, so a non-null error still ends the wait on
         * events.error.
         */
        override fun onImageLoadError(e: Exception?) { error = e ?: Exception() }
    }

    private fun shownLayout(events: Events): ReaderPageLayout {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return ReaderPageLayout(activity, null).also {
            it.onImageEventListener = events
            activity.setContentView(it)
        }
    }

    @Test
    fun aPageOfKindOneLoadsIntoTheZoomViewAndAnyOtherKindSwapsToTheTiledView() {
        val store = ScopeHolder(component, SavedStateHandle()).progressStore.get()
        // request returns a handle whose result is awaited on the test thread, giving the fetched
        // page's file.
        val file = runBlocking { store.request(MangaPage(101101, 1011, 0, 1, "/manga/ch1011/01.png"), false).result.await() }.file
        val events = Events()
        val layout = shownLayout(events)
        layout.showPage(Uri.fromFile(file), 1)
        awaitMain { events.ready.takeIf { it } }
        val zoom = layout.getChildAt(0) as ZoomImageView
        // the view sizes itself from the image Glide handed it
        assertEquals(zoom.drawable.intrinsicWidth, zoom.sWidth)
        assertTrue(zoom.sWidth > 0)
        assertEquals(Uri.fromFile(file), layout.uri)
        layout.showPage(Uri.fromFile(file), 0)
        // A child count of 1 shows the zoom view was removed rather than kept beside the new view.
        assertEquals(1, layout.childCount)
        assertTrue(layout.getChildAt(0) is PageImageView)
    }

    @Test
    fun aPageImageThatCannotBeReadIsReportedToTheListener() {
        val events = Events()
        val layout = shownLayout(events)
        // This file is never created in cacheDir, so the load fails and onReady never runs.
        layout.showPage(Uri.fromFile(File(RuntimeEnvironment.getApplication().cacheDir, "missing.png")), 1)
        awaitMain { events.error }
        assertTrue(!events.ready)
    }
}
