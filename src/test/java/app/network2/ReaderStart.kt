package app.network2

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import media.OpenMediaRequest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.reader.ReaderActivity

/** The reader's intent as a title's read action builds it (OpenMediaRequest.createIntent), on the stand-in's title 101. */
fun readerIntent(): Intent {
    val media = Media("The Lighthouse Keeper", slugUrl = "101--lighthouse-keeper", model = "manga", sourceId = "1", timestamp = 101)
    return OpenMediaRequest(media).createIntent(RuntimeEnvironment.getApplication())
}

/**
 * The reader screen started with [intent]. Its reader-mode collector places the mode's pages fragment while the
 * screen is created, and that fragment's view inflates only through NPFog, where the program's start stops; here
 * the fragment is kept created, without its view, and the start goes on.
 */
fun startReader(intent: Intent = readerIntent()): ActivityController<ReaderActivity> =
    Robolectric.buildActivity(ReaderActivity::class.java, intent).started()

/** The reader started as [startReader] does, the NPFog rows of the lists it shows made by [rows] (makingRows). */
fun startReader(rows: (Context, Int) -> View?): ActivityController<ReaderActivity> =
    Robolectric.buildActivity(ReaderActivity::class.java, readerIntent()).makingRows(rows).started()

private fun ActivityController<ReaderActivity>.started() = create().keepPagesWithoutView().start().postCreate(null).resume().visible()

/** The created reader's pages fragment, once placed, kept created without its view (it inflates through NPFog). */
fun ActivityController<ReaderActivity>.keepPagesWithoutView(): ActivityController<ReaderActivity> = apply {
    val manager = get().supportFragmentManager
    val pages = awaitMain { manager.primaryNavigationFragment }
    manager.beginTransaction().setMaxLifecycle(pages, Lifecycle.State.CREATED).commitNow()
}

/**
 * The reader started with [intent], whose pages fragment, placed by its mode, then gets its view: the reader
 * inflates the layouts that the code reaches only through NPFog with [context]'s inflater (made in code), its own
 * layouts as before.
 */
fun startReaderWithPages(context: (Context) -> Context, intent: Intent = readerIntent()): ReaderActivity {
    val controller = startReader(intent)
    val made = LayoutInflater.from(context(controller.get()))
    controller.makingRows { _, resource -> if (resource ushr 24 == 0x7b) made.inflate(resource, null, false) else null }
    val manager = controller.get().supportFragmentManager
    manager.beginTransaction().setMaxLifecycle(manager.primaryNavigationFragment!!, Lifecycle.State.RESUMED).commitNow()
    return controller.get()
}
