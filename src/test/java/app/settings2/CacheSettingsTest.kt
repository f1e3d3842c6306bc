/*
 * Drives CacheSettingsFragment inside a SetupActivity and clicks its controls. A 2048-byte file is
 * placed in the page cache when each test instance is built. One test clears the cache, switches
 * the Wi-Fi preference and opens the location sheet. The other pauses the download manager first
 * and expects the file kept and a busy toast shown. idle follows each action whose effect is
 * posted to the main looper.
 */
package app.settings2

import android.os.Looper
import app.ui.fragment.FragmentFactory
import app.di.AppComponent
import app.profile.StorageFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.zenvavo.LibApp
import ru.zenvavo.R
import ru.zenvavo.ui.main.setup.SetupActivity

/** The storage and cache settings (FragmentFactory's 25): clearing the page cache, the Wi-Fi switch, the location sheet. */
@RunWith(RobolectricTestRunner::class)
class CacheSettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The component comes from the application, so the test reads the same preferences and
     * download manager that the screen uses.
     */
    private val component = (app as LibApp).generatedComponent() as AppComponent
    /**
     * The file is written before open runs, so the cache label starts from a known size: 2048
     * bytes shows as 2.0 kB.
     */
    private val cachedPage = File(app.cacheDir, "pages-cache/1/page.jpg").apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(2048))
    }

    private fun open(): CacheSettingsFragment {
        val host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        // The factory's result is cast directly, so a different screen type fails here.
        val screen = FragmentFactory(25).create(androidx.fragment.app.FragmentFactory()) as CacheSettingsFragment
        host.supportFragmentManager.beginTransaction().add(screen, "cache").commitNow()
        idle()
        return screen
    }

    private fun idle() {
        // Sleeps first so background work can post its results, then runs everything queued on the
        // main looper.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pageCacheIsClearedAndTheWifiChoiceKept() {
        val screen = open()
        // The label is passed as the failure message, so a wrong suffix shows the actual text.
        assertTrue(screen.binding.buttonCache.text.toString(), screen.binding.buttonCache.text.endsWith("2.0 kB"))
        screen.binding.buttonCache.performClick()
        idle()
        assertFalse(cachedPage.exists())
        assertTrue(screen.binding.buttonCache.text.toString(), screen.binding.buttonCache.text.endsWith(" 0 B"))

        screen.binding.layoutDownloadOnlyViaWifi.performClick()
        // The preference is read straight after the click, with no idle in between.
        assertTrue(component.appPreferences.get().preferenceStore.getBoolean("download_only_via_wifi", false).get())

        screen.binding.layoutLocalPath.performClick()
        idle()
        val sheet = screen.parentFragmentManager.findFragmentByTag("LocalPathSheet") as StorageFragment
        assertTrue(sheet.binding.textInternalSize.text.startsWith("Used: "))
    }

    @Test
    fun whilePausedDownloadsWaitAFilledCacheIsNotCleared() {
        // Set before the screen opens, so the clear request meets a download manager that is
        // already paused.
        component.downloadManager.get().paused.set(true)
        val screen = open()
        // Reset so that the latest toast can only come from this click.
        ShadowToast.reset()
        screen.binding.buttonCache.performClick()
        idle()
        assertTrue(cachedPage.exists())
        assertEquals(app.getString(R.string.cache_busy_downloads), ShadowToast.getTextOfLatestToast())
    }
}
