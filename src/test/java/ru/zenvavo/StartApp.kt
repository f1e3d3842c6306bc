package ru.zenvavo

import media.OpenMediaRequest
import ru.zenvavo.client.model.media.Media
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.network2.ApiHost
import app.ui.binding.SetupBinding
import app.util2.CommonUtils
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import ru.zenvavo.client.source.SourceType
import ru.zenvavo.ui.main.setup.SetupActivity
import server.ApiStandIn
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit
import java.nio.file.Paths

/**
 * The start command (see the README): `mvn -q test -Dtest=StartApp`, optionally with
 * `-Dzenvavo.choose=<SOURCE>` to pick that source on the setup screen, or with
 * `-Dzenvavo.open=<screen>` to start that screen with the intent the app's own route builds for it
 * (image: the image viewer, as CommonUtils.createImageViewerIntent opens it, on the page images of
 * the stand-in's first chapter; reader: the reader, as a title's read action opens it, on the stand-in's title 101;
 * book: the book reader, which no route opens, with that same intent for its class, on the stand-in's ranobe, title 103;
 * update-check: the update check before the main screen, which no route opens).
 *
 * Starts the API stand-in (stubs/server) on a free port of this machine and points the app at it,
 * then runs the program the way Android does: Robolectric creates the manifest's Application
 * (LibApp.onCreate), then this starts the manifest's launcher activity with the main looper
 * running, and follows each activity that one starts. Every screen is printed (visible views and
 * their texts) and drawn to target/screens/<activity>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        private val standIn = ApiStandIn(Paths.get("stubs/server/data"))

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            standIn.start(0)
            System.setProperty(ApiHost.PROPERTY, standIn.url())
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() {
            System.clearProperty(ApiHost.PROPERTY)
            standIn.stop()
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("=== application ${app.javaClass.name}, API stand-in at ${standIn.url()}")
        System.getProperty("zenvavo.open")?.let { follow(openIntent(it)); return }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = follow(launch)
        val choice = System.getProperty("zenvavo.choose") ?: return
        if (activity is SetupActivity) {
            val index = SourceType.values().filter { !it.adult }.indexOfFirst { it.name.equals(choice, true) }
            val binding = activity.binding as SetupBinding
            (binding.container as LinearLayout).getChildAt(index).performClick()
            binding.button.performClick()
            ShadowLooper.idleMainLooper()
            next(activity)
        }
        println("=== next start")
        follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** The intent that the app's own route builds for the screen named by -Dzenvavo.open. */
    private fun openIntent(screen: String): Intent = when (screen) {
        "image" -> {
            val chapter = JSONObject(URL(standIn.url() + "/api/manga/101--lighthouse-keeper/chapter?volume=1&number=1").readText())
            val pages = chapter.getJSONObject("data").getJSONArray("pages")
            val urls = List(pages.length()) { standIn.url() + pages.getJSONObject(it).getString("url") }
            CommonUtils.createImageViewerIntent(RuntimeEnvironment.getApplication(), urls, 0, false)
        }
        // the reader, as a title's read action opens it (OpenMediaRequest.createIntent), on the stand-in's title 101
        "reader" -> OpenMediaRequest(
            Media("The Lighthouse Keeper", slugUrl = "101--lighthouse-keeper", model = "manga", sourceId = "1", timestamp = 101)
        ).createIntent(RuntimeEnvironment.getApplication())
        "book" -> OpenMediaRequest(
            Media("The Quiet Garden", slugUrl = "103--quiet-garden", model = "book", sourceId = "1", timestamp = 103)
        ).createIntent(RuntimeEnvironment.getApplication())
            .setClassName(RuntimeEnvironment.getApplication(), "ru.zenvavo.ui.reader.book.BookReaderActivity")
        "update-check" -> Intent().setClassName(RuntimeEnvironment.getApplication(), "ru.zenvavo.feature.common.app.ui.firebase.FirebaseSignInActivity")
        else -> throw IllegalArgumentException("zenvavo.open: no screen $screen (image, reader, book, update-check)")
    }

    /** Starts the activity of [intent], then each activity that it starts, and shows the last. */
    private fun follow(intent: android.content.Intent): Activity? {
        @Suppress("UNCHECKED_CAST")
        val type = try {
            Class.forName(intent.component!!.className) as Class<Activity>
        } catch (e: ClassNotFoundException) {
            println("=== ${intent.component!!.className} is started, but it is not in the build yet")
            return null
        }
        val controller = Robolectric.buildActivity(type, intent)
        try {
            controller.setup()
            ShadowLooper.idleMainLooper()
            // Lets what the screen loads in the background (images) arrive, and its animations run.
            if (System.getProperty("zenvavo.open") != null) repeat(50) {
                Thread.sleep(20)
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            }
        } catch (e: Throwable) {
            // A part that can't run here (see the README) stops the start: say so, show what is up.
            println("=== ${type.name} stopped while starting: $e")
            return controller.get().also { show(it) }
        }
        val activity = controller.get()
        return next(activity) ?: activity.also { show(it) }
    }

    private fun next(activity: Activity): Activity? =
        shadowOf(activity).nextStartedActivity?.let { follow(it) }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2280)
        val text = StringBuilder("=== screen of ${activity.javaClass.name}\n")
        dump(activity.findViewById(android.R.id.content), 0, text)
        println(text)
        try {
            val bitmap = Bitmap.createBitmap(1080, 2280, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screens/${activity.javaClass.simpleName}.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: $file")
        } catch (e: Throwable) {
            println("no screenshot: $e")
        }
    }

    private fun dump(view: View, depth: Int, out: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
        if (view.id != View.NO_ID) {
            runCatching { out.append(" #").append(view.resources.getResourceEntryName(view.id)) }
        }
        if (view is TextView && view.text.isNotEmpty()) out.append(" \"").append(view.text).append('"')
        view.contentDescription?.let { out.append(" (").append(it).append(')') }
        out.append('\n')
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, out)
        }
    }
}
