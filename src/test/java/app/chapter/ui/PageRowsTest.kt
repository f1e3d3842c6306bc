package app.chapter.ui

import app.network2.inflatingContext
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.core.view.children
import androidx.lifecycle.SavedStateHandle
import app.di.AppComponent
import app.di.ScopeHolder
import app.listing2.MangaListView
import app.reader.ui.WebtoonFragment
import app.network2.StandInServer
import app.network2.awaitMain
import app.reader.ui.PairCollectCoroutine
import app.reader2.ReaderViewModel2
import app.ui.reader.TypedIdKey
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.reader.widgets.ReaderPageLayout

/**
 * The reader's page rows (PageDelegateAdapter's pager rows, view type 0) over the pages of the reader's view model
 * (DI id 27) for the stand-in's title 101: each row loads its page image through its PageImageLoader and the
 * reader's ProgressStore. The row's layout is reached through NPFog, so the test's inflater makes its views: the
 * page layout with its progress indicator at the id PageImageLoader looks up.
 */
@RunWith(RobolectricTestRunner::class)
class PageRowsTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent
    private val media = Media("The Lighthouse Keeper", slugUrl = "101--lighthouse-keeper", model = "manga", sourceId = "1", timestamp = 101)

    private fun rowContext(base: Context): Context = inflatingContext(base) { context, _ ->
        ReaderPageLayout(context, null).apply {
            addView(CircularProgressIndicator(context).apply { id = 2071837958 })
        }
    }

    private class Rows(val pages: List<Any>, val host: ComponentActivity, val create: () -> PageViewHolder, val bind: (PageViewHolder, Int) -> Unit) {
        fun row(position: Int) = create().also { bind(it, position) }
    }

    /** The pager's rows (view type 0) over the pages of the reader's view model, as the pager's list creates and binds them. */
    private fun rows(): Rows {
        val reader = ScopeHolder(component, SavedStateHandle(mapOf("ru.zenvavo.reader.media" to media)))
            .hiltViewModelMap.getValue(ReaderViewModel2::class.java).get() as ReaderViewModel2
        // loaded as the reader screen loads it, from its onPostCreate
        reader.load()
        val pages: List<Any> = awaitMain { reader.chapterLoader.pages.value?.filterIsInstance<TypedIdKey>()?.takeIf { it.size > 1 } }
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val list: MangaListView = WebtoonFragment()
        val adapter = ListDelegationAdapter<List<Any>>(PageDelegateAdapter(reader.pageLoader, list, host, 0)).apply { items = pages }
        val parent = FrameLayout(rowContext(host))
        return Rows(pages, host, { adapter.createViewHolder(parent, 0) as PageViewHolder }, adapter::bindViewHolder)
    }

    @Test
    fun aPageRowShowsItsImageAndAFailedOneShowsTheErrorStateUntilItsRetryLoadsIt() {
        val rows = rows()
        val (pages, host) = rows.pages to rows.host
        fun row(position: Int) = rows.row(position)
        fun fetched(page: Any) = Uri.fromFile(File(host.cacheDir, "reader_pages/${(page as TypedIdKey).target.id}"))

        val first = row(0)
        awaitMain { first.binding.pageLayout.uri }
        assertEquals(fetched(pages[0]), first.binding.pageLayout.uri)
        // page 1 of the chapter takes the tiled view like every other page, not the zoom view (type 1)
        assertTrue(first.binding.pageLayout.children.any { it is PageImageView })

        // the stand-in stops: the second page's fetch fails, the row shows the error state (7) without its progress
        val port = Uri.parse(standIn.server.url()).port
        standIn.server.stop()
        val second = row(1)
        awaitMain { second.pageLoader.state.takeIf { it == 7 } }
        assertEquals(View.GONE, second.binding.progress.visibility)
        assertEquals(null, second.binding.pageLayout.uri)

        // back up: the retry of the failed pages (page and loader pairs) loads it again
        standIn.server.start(port)
        val page = (pages[1] as TypedIdKey).target
        @Suppress("UNCHECKED_CAST")
        second.pageLoader.scope.launch(block = PairCollectCoroutine(arrayListOf(page to second.pageLoader), null) as suspend CoroutineScope.() -> Unit)
        awaitMain { second.binding.pageLayout.uri }
        assertEquals(fetched(pages[1]), second.binding.pageLayout.uri)
    }

    /** An image the page view can't decode right after its fetch is rewritten once and shown again; a second failure is the error state. */
    @Test
    fun aPageThatFailsToDecodeIsRewrittenOnceThenShowsTheErrorState() {
        val rows = rows()
        val row = rows.create()
        // the test reports for the page view: the image views that the layout makes report to nobody
        row.binding.pageLayout.onImageEventListener = null
        rows.bind(row, 0)
        val loader = row.pageLoader
        awaitMain { row.binding.pageLayout.uri }
        assertEquals(3, loader.state)
        loader.onImageLoadError(IOException("decode"))
        awaitMain { loader.state.takeIf { it == 5 } }
        loader.onImageLoadError(IOException("decode"))
        assertEquals(7, loader.state)
        assertEquals(View.GONE, row.binding.progress.visibility)
    }
}
