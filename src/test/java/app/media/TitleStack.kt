/*
 * Sets up, for Robolectric tests, a title page added to a stack host inside a set-up activity,
 * then marks the page's network state as connected on Wi-Fi.
 */
package app.media

import androidx.preference.PreferenceManager
import app.comments3.CommentEditorTest.StackHost
import app.comments4.TitleFragment
import app.core2.NetworkInfo2
import main.Screens
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.ui.main.setup.SetupActivity

/** The title page of the stand-in's title 101 as the lists' route creates it, in a screen stack (so its routes open screens there), online. */
internal fun titlePageInStack(): Pair<StackHost, TitleFragment> {
    // commit() writes synchronously, so these preferences are stored before the activity below is
    // built.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
    val host = StackHost()
    Robolectric.buildActivity(SetupActivity::class.java).setup().get().supportFragmentManager
        .beginTransaction().add(android.R.id.content, host).commitNow()
    val media = Media(slugUrl = "101--lighthouse-keeper", model = "manga", sourceId = "1", timestamp = 0)
    val page = Screens.preview(media).createFragment(host.childFragmentManager.fragmentFactory) as TitleFragment
    // commitNow adds the page at once, so its viewModel can be reached on the next line.
    host.childFragmentManager.beginTransaction().add(page, "preview").commitNow()
    // Setting the state only after the page is added means the page is already created when the
    // change arrives.
    page.viewModel.appManager.networkState.value = NetworkInfo2(isConnected = true, isWifi = true)
    return host to page
}
