package app.core2

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.preference.PreferenceManager
import app.di.AppComponent
import app.di.ScopeHolder
import app.main.MainViewModel
import app.network2.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.LibApp

/** The self-update check against the stand-in's version answer, as the settings' update button starts it (MainViewModel.startSync). */
@RunWith(RobolectricTestRunner::class)
class AppUpdateCheckerTest {
    @get:Rule
    val standIn = StandInServer()
    private val app = RuntimeEnvironment.getApplication()
    private val component = (app as LibApp).generatedComponent() as AppComponent
    private val checker = component.appUpdateChecker.get()

    private fun check(): VersionData? {
        val viewModel = ScopeHolder(component, SavedStateHandle()).getHiltViewModelMap()[MainViewModel::class.java]!!.get() as MainViewModel
        viewModel.startSync()
        runBlocking { viewModel.syncJob!!.join() }
        // Joining the job alone leaves anything the check posted to the main looper unrun; idling
        // it here runs that before the reads below.
        shadowOf(Looper.getMainLooper()).idle()
        // the settings' dialog opens the update screen once the check has ended with an update
        assertEquals(false, viewModel.syncTrigger.value)
        return checker.updateInfo.value
    }

    @Test
    fun aNewerReleaseIsPublishedWithItsDownloadOnTheServer() {
        val update = check()!!
        assertEquals(38 to "1.38", update.versionCode to update.versionName)
        assertEquals(standIn.server.url() + "/api/app/download/38", update.downloadUrl)
        assertEquals(0, update.betaVersionCode)
        assertEquals(BuildType.RELEASE, checker.buildType)
    }

    @Test
    fun betaVersionsAskForTheBetaBuild() {
        // commit() writes synchronously, unlike apply(), so the flag is already stored when
        // check() runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("beta_versions", true).commit()
        assertEquals(2, check()!!.betaVersionCode)
    }
}
