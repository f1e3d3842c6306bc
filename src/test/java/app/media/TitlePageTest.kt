package app.media

import app.di.AppComponent
import app.network2.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.LibApp
import ru.zenvavo.client.model.media.Media

/** The title page's jobs through the app's component, against the local stand-in of the API. */
@RunWith(RobolectricTestRunner::class)
class TitlePageTest {
    @get:Rule
    val standIn = StandInServer()
    private val component = (RuntimeEnvironment.getApplication() as LibApp).generatedComponent() as AppComponent

    private fun media(slugUrl: String) = Media(slugUrl = slugUrl, model = "manga", sourceId = "1", timestamp = 0)

    @Test
    fun detailsAreReadUnderTheNamesTheParserSets() = runBlocking {
        val details = component.mediaChapterRepository.get().loadMangaDetails(media("101--lighthouse-keeper"), false)!!
        assertEquals("Смотритель маяка", details.title)
        assertEquals("lighthouse-keeper", details.slug)
        assertEquals("Manga", details.type!!.title)
        assertEquals("Ongoing", details.releaseStatus!!.title)
        assertEquals("2021", details.releaseYear)
        assertEquals("A keeper and the ships she guides home.", details.summary)
        assertEquals(listOf("Lighthouse Keeper"), details.alternativeNames!!.toList())
        assertEquals(1, details.authors!!.size)
        assertEquals(2, details.position)
        // the summary the lists and downloads keep
        val summary = details.toMedia()
        assertEquals("101--lighthouse-keeper", summary.slugUrl)
        assertEquals("/uploads/cover/lighthouse-keeper/cover.jpg", summary.imageUrl)
        assertEquals("Manga", summary.type)
    }

    @Test
    fun aTitleTheServerDoesNotHaveGivesNoDetails() = runBlocking {
        assertNull(component.mediaChapterRepository.get().loadMangaDetails(media("999--missing"), false))
    }
}
