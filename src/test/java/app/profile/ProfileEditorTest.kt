/*
 * Drives the profile editor under Robolectric: openEditor builds a SetupActivity, mounts the
 * settings hub inside a RouterHost tab, taps edit_information and, once the activity's
 * MainViewModel holds a user, builds the screen that the resulting Forward command carries. The
 * rename helper works the name dialog. The tests then change the name, the about text and the
 * avatar, press save, and check the view model, the server's stored profile and the served upload.
 * openEditor must run first, since it sets host and viewModel.
 */
package app.profile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.di.AppComponent
import app.fragment.AppBarFragmentFactory
import app.main.MainViewModel
import app.network2.StandInServer
import app.network2.idleUntil
import app.network2.signInReaderAsCurrentUser
import com.canhub.cropper.CropImage
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.zenvavo.LibApp
import ru.zenvavo.R
import ru.zenvavo.ui.main.setup.SetupActivity
import java.io.File

/** The profile editor as the settings hub's edit_information entry opens it, signed in as "reader" against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditorTest {
    @get:Rule
    val standIn = StandInServer()
    private val app = RuntimeEnvironment.getApplication()
    private val component = (app as LibApp).generatedComponent() as AppComponent
    /**
     * Set only by openEditor; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var host: SetupActivity
    private lateinit var viewModel: MainViewModel

    private fun openEditor(): UserProfileFragment {
        // commit() writes synchronously, so both values are stored before the sign-in and the
        // activity build that follow.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("source", "SLASHLIB").putInt("beta_setup", 1).commit()
        signInReaderAsCurrentUser(component)
        host = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        // Nesting the hub in a RouterHost makes its navigation land in tab.commands instead of
        // switching screens.
        val tab = SettingsHubTest.RouterHost()
        host.supportFragmentManager.beginTransaction().add(tab, "tab").commitNow()
        val hub = AppBarFragmentFactory(true).create(host.supportFragmentManager.fragmentFactory) as SettingsFragment
        tab.childFragmentManager.beginTransaction().add(hub, "settings").commitNow()
        hub.requireView().findViewById<View>(R.id.button_edit_information).performClick()
        // Idling runs the click's posted work, so the command is recorded before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // single() fails unless the click sent exactly one command.
        val screen = (tab.commands.single() as Forward).screen as FragmentScreen
        assertEquals("edit_information", screen.screenKey)
        // the activity's MainViewModel, which the hub made, has loaded the signed-in profile
        viewModel = ViewModelProvider(host)[MainViewModel::class.java]
        idleUntil { viewModel.userState.value != null }
        // The editor is built only after userState has a value, so its fields can be checked
        // against the signed-in user.
        val editor = screen.createFragment(host.supportFragmentManager.fragmentFactory) as UserProfileFragment
        host.supportFragmentManager.beginTransaction().add(editor, "edit_information").commitNow()
        return editor
    }

    /** Types [name] into the name dialog that a tap on the name opens, and confirms it. */
    private fun UserProfileFragment.rename(name: String) {
        binding.textViewUsername.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Finds the dialog's input depth-first. An EditText is returned; a ViewGroup searches its
        // children in order and keeps the first match; any other view gives null. For a decor view
        // with one EditText two layouts deep, both groups are descended and that field comes back.
        fun field(view: View): EditText? = view as? EditText
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { field(group.getChildAt(it)) } }
        field(dialog.window!!.decorView)!!.setText(name)
        // Idling after the positive button lets the new name reach textViewUsername before the
        // caller asserts it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun aNewNameAboutAndCroppedAvatarAreSentAndTheProfileShowsThem() {
        val editor = openEditor()
        assertEquals("reader", editor.binding.textViewUsername.text.toString())
        // editTextCity holds the about text, as the later check of shown.about with the edited
        // value confirms.
        assertEquals("Reads everything at night.", editor.binding.editTextCity.text.toString())
        editor.rename("night reader")
        assertEquals("night reader", editor.binding.textViewUsername.text.toString())
        editor.binding.editTextCity.setText("Reads by day now.")

        // the avatar card: the gallery's pick, then the cropper's result
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        // With the media permissions already granted, the next activity the tap starts for a
        // result is the gallery pick, answered here with the uri of picked.png.
        editor.binding.cardAvatar.performClick()
        val picked = File(app.cacheDir, "picked.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val activity = shadowOf(host)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = activity.nextStartedActivityForResult.intent
        assertEquals("com.canhub.cropper.CropImageActivity", crop.component!!.className)
        // Both uris of the crop result point at picked.png, so the upload must carry the bytes 1,
        // 2, 3.
        val cropped = CropImage.ActivityResult(Uri.fromFile(picked), Uri.fromFile(picked), null, FloatArray(8), Rect(), 0, Rect(), 1)
        activity.receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropped))
        // A visible delete button shows that the cropped avatar was accepted before saving.
        assertTrue(editor.binding.buttonDeleteAvatar.visibility == View.VISIBLE)

        editor.binding.buttonSave.performClick()
        // Saving is asynchronous: the wait ends when userState reports the new name, and the later
        // checks read that same value.
        idleUntil { viewModel.userState.value?.username == "night reader" }
        val shown = viewModel.userState.value!!
        assertEquals("Reads by day now.", shown.about)
        assertTrue(shown.avatarUrl!!.endsWith("/uploads/attachments/1/image"))
        // Reading the profile back through the API client checks that the changes were stored on
        // the server, not only shown.
        val kept = runBlocking { component.apiClient.get().feedApi.getUserProfile(1, "1") }
        assertEquals(listOf("night reader", "Reads by day now.", shown.avatarUrl), listOf(kept.username, kept.about, kept.avatarUrl))
        // the cropped image is served at the address that its upload answered
        val served = component.httpClient.get().newCall(okhttp3.Request.Builder().url(standIn.server.url() + "/uploads/attachments/1/image").build()).execute()
        // Matching bytes show that the cropped file was uploaded and served unchanged.
        assertEquals(listOf<Byte>(1, 2, 3), served.body!!.bytes().toList())
    }

    @Test
    fun anEmptyNameIsRefusedWithTheServersMessage() {
        val editor = openEditor()
        editor.rename("")
        editor.binding.buttonSave.performClick()
        // withTimeout fails the test after five seconds instead of blocking forever on receive.
        val message = runBlocking { kotlinx.coroutines.withTimeout(5_000) { viewModel.messageChannel.receive() } }
        assertEquals("Введите никнейм", message.message)
        // The refused save leaves the old name in place.
        assertEquals("reader", viewModel.userState.value!!.username)
    }
}
