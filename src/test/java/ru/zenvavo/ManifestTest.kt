package ru.zenvavo

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import androidx.startup.InitializationProvider
import android.net.Uri
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.core2.Priority
import app.core2.UpdateType
import app.core2.VersionData
import app.di.AppComponent
import app.insets.DispatchingClickListener
import android.view.View
import java.io.File
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvavo.ui.auth.AuthManageActivity
import ru.zenvavo.ui.main.update.UpdatingActivity
import workers.InjectingWorkerFactory

/** The manifest's components as the app reaches them: the sign-in redirect, the workers' factory and service, the update's file provider. */
@RunWith(RobolectricTestRunner::class)
class ManifestTest {
    private val app = RuntimeEnvironment.getApplication() as LibApp

    @Test
    fun redirectComesBackToTheSignInAsItsResult() {
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.redirectUri + "?code=c1&state=s1"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.resolveActivity(redirect, 0)!!.activityInfo
        assertEquals(AuthManageActivity::class.java.name, target.name)

        val start = Intent(app, AuthManageActivity::class.java).putExtra("url", "https://front.example/auth")
        val controller = Robolectric.buildActivity(AuthManageActivity::class.java, start).setup()
        val activity = controller.get()
        assertEquals("https://front.example/auth", shadowOf(activity).nextStartedActivity.data.toString())
        controller.pause().newIntent(redirect).resume()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("c1", shadowOf(activity).resultIntent.data!!.getQueryParameter("code"))
    }

    @Test
    fun workersGetTheAppsConfigurationAndService() {
        // The startup provider no longer initializes WorkManager with the default configuration,
        // so WorkManager asks LibApp (Configuration.Provider) for its injecting worker factory.
        val startup = app.packageManager.getProviderInfo(
            ComponentName(app, InitializationProvider::class.java), PackageManager.GET_META_DATA)
        assertFalse(startup.metaData?.containsKey("androidx.work.WorkManagerInitializer") == true)
        assertTrue((WorkManager.getInstance(app) as WorkManagerImpl).configuration.workerFactory is InjectingWorkerFactory)
        // The workers' setForeground(ForegroundInfo(..., DATA_SYNC)) needs the service to declare that type.
        val service = app.packageManager.getServiceInfo(
            ComponentName(app, "androidx.work.impl.foreground.SystemForegroundService"), 0)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, service.foregroundServiceType)
    }

    @Test
    fun aDownloadedUpdateGoesToTheInstallerThroughTheFileProvider() {
        // The update screen's install button (its layout inflates only through NPFog, so the
        // screen is not created) on the APK that the update worker left in files/apk.
        val activity = Robolectric.buildActivity(UpdatingActivity::class.java).get()
        activity.storageManager = (app.generatedComponent() as AppComponent).storageDirectories.get()
        File(activity.storageManager.getApkDir(true), "38-2.apk").writeText("apk")
        val update = VersionData(38, "1.38", UpdateType.BETA, "", 2, Priority.DEFAULT, null, null)
        DispatchingClickListener(activity, 27, update).onClick(View(activity))
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("content://ru.zenvavo.provider/apk/38-2.apk", install.data.toString())
        assertEquals("application/vnd.android.package-archive", install.type)
    }
}
