/*
 * Checks what the sign-in screen does after asking a local ApiStandIn server for the app version.
 * Each test calls open once: it copies the stub server data into a temporary folder, rewrites the
 * published version code, starts the server and points ApiHost.PROPERTY at it. It then sets up the
 * test WorkManager and builds the activity. await drives the main looper in 16 ms steps until a
 * probe returns non-null. node searches the Compose semantics tree under the window's decor view,
 * and stop shuts the server down after each test, so open must have assigned standIn first.
 */
package ru.zenvavo.feature.common.app.ui.firebase

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.network2.ApiHost
import main.MainActivityArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.zenvavo.LibApp
import ru.zenvavo.feature.main.ui.MainActivity
import server.ApiStandIn
import signin.FirebaseSignInViewModel
import signin.UpdateStatus
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/** The update check screen against the stand-in's version answer: no newer version goes on to the main screen, a newer one is downloaded. */
@RunWith(RobolectricTestRunner::class)
class FirebaseSignInTest {
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Cast to LibApp so that open can pass its workManagerConfiguration to the test WorkManager.
     */
    private val app = RuntimeEnvironment.getApplication() as LibApp
    private lateinit var standIn: ApiStandIn

    /** The stand-in on a copy of its data that publishes [versionCode] (the app is 37). */
    private fun open(versionCode: Int): FirebaseSignInActivity {
        // A second newFolder("data") on the same rule throws because the folder already exists, so
        // open can run only once per test.
        val data = folder.newFolder("data")
        File("stubs/server/data").copyRecursively(data, overwrite = true)
        val version = File(data, "app_version.json")
        // Only the exact text "version_code": 38 is replaced, so with 38 the file is unchanged,
        // and any other spacing in the stub leaves it unchanged too.
        version.writeText(version.readText().replace("\"version_code\": 38", "\"version_code\": $versionCode"))
        standIn = ApiStandIn(data.toPath())
        // Port 0 lets the system pick a free port, and url() then reports the real one.
        standIn.start(0)
        // Set before the activity is built, so anything that reads the property during setup sees
        // this server's url.
        System.setProperty(ApiHost.PROPERTY, standIn.url())
        // Set up before the activity exists, so work it enqueues goes to the synchronous test
        // WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)
        return Robolectric.buildActivity(FirebaseSignInActivity::class.java).setup().get()
    }

    @After
    fun stop() = standIn.stop()

    /** Runs the main looper and the screen's frames until [value] gives something (20 s at most). */
    private fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            // Each pass advances the looper clock by 16 ms, about one 60 Hz frame, so Compose gets
            // to draw and recompose.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            value()?.let { return it }
            Thread.sleep(10)
        }
        fail("nothing came")
        // fail already throws. This throw only gives the function the Nothing-typed ending its
        // return type needs.
        throw AssertionError()
    }

    /** The screen's node (buttons merged with their text) that [test] picks. */
    private fun node(activity: FirebaseSignInActivity, test: (SemanticsNode) -> Boolean): SemanticsNode? {
        // Depth-first, this returns the first view that implements ViewRootForTest, which is the
        // Compose host.
        fun root(view: View): ViewRootForTest? = view as? ViewRootForTest
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }
        // Pre-order search: a parent that matches wins over its children, and the first match in
        // child order is returned.
        fun find(node: SemanticsNode): SemanticsNode? = node.takeIf(test) ?: node.children.firstNotNullOfOrNull { find(it) }
        return root(activity.window.decorView)?.let { find(it.semanticsOwner.rootSemanticsNode) }
    }

    @Test
    fun noNewerVersionOpensTheMainScreen() {
        val activity = open(37)
        // Null until the activity starts another one, so this waits for the hand-off.
        val next = await { shadowOf(activity).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertFalse(next.getParcelableExtra("args", MainActivityArgs::class.java)!!.isAuth)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNewerVersionIsDownloadedByTheAppsWorker() {
        val activity = open(38)
        val button = await {
            node(activity) { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "Обновиться" }
        }
        // The provider uses the activity's store, so this returns the activity's own view model.
        val viewModel = ViewModelProvider(activity)[FirebaseSignInViewModel::class.java]
        assertFalse(viewModel.stateFlow.value.success)
        val statuses = mutableListOf<UpdateStatus>()
        // Unconfined runs the collector right away on this thread, so the current status
        // (AVAILABLE) is recorded first.
        val states = CoroutineScope(Dispatchers.Unconfined).launch { viewModel.stateFlow.collect { statuses += it.status } }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        // The app's worker runs the download (here it stops at its NPFog-hidden notification
        // strings); once it has ended, the screen offers the button again.
        await { WorkManager.getInstance(app).getWorkInfosForUniqueWork("UpdateDownloadWorker").get().singleOrNull()?.state?.isFinished?.takeIf { it } }
        // Three entries: before the click, during the download and after the worker ends.
        await { statuses.takeIf { it.size >= 3 } }
        // Cancelled so the collector doesn't outlive the test.
        states.cancel()
        assertEquals(listOf(UpdateStatus.AVAILABLE, UpdateStatus.DOWNLOADING, UpdateStatus.AVAILABLE), statuses)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
