package app.network2

import media.OpenMediaRequest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.reader.ReaderActivity

/** The reader screen started as a title's read action starts it (OpenMediaRequest.createIntent), on the stand-in's title 101. */
fun startReader(): ActivityController<ReaderActivity> {
    val media = Media("The Lighthouse Keeper", slugUrl = "101--lighthouse-keeper", model = "manga", sourceId = "1", timestamp = 101)
    return Robolectric.buildActivity(ReaderActivity::class.java, OpenMediaRequest(media).createIntent(RuntimeEnvironment.getApplication())).setup()
}
