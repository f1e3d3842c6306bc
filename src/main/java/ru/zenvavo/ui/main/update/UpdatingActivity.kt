/*
 * Shows the details of an available app update and lets the user start or install it. onCreate
 * binds the layout's views by hand and fails with an error naming the first missing view. It
 * registers the activity with the update checker and follows the "UpdateDownloadWorker" unique
 * work through a flow tied to lifecycleScope. It then fills the screen from the checker's current
 * update info, or finishes at once if there is none. The Install button appears only when
 * getDownloadedApk finds a matching APK on disk, and onDestroy reverses the listener registration
 * and drops the formatter.
 */
package ru.zenvavo.ui.main.update

import app.insets.DispatchingClickListener
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import app.main.ActivityComponentBase
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import app.core2.AppPreferences
import app.core2.AppStateListener
import app.core2.AppUpdateChecker
import app.core2.UpdateType
import app.core2.VersionData
import app.ui.binding.ActivityUpdatingBinding
import app.dispatch.DispatchRunnable
import app.richtext.RichTextFormatter
import app.helpers.ThemeColors
import app.ui.events.InsetsPaddingListener
import java.io.File
import np.NPFog
import app.activity.PermissionRequester
import ru.zenvavo.ui.widgets.FormattingView
import app.storage.StorageDirectories
import app.update.ui.UpdateStateObserver
import app.update.ui.UpdatingClickListener
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

public class UpdatingActivity : ActivityComponentBase(1), AppStateListener {

    public lateinit var appManager: AppUpdateChecker

    public lateinit var storageManager: StorageDirectories

    public lateinit var flowPreferences: AppPreferences

    public lateinit var permissionRequest: PermissionRequester

    /**
     * Created and configured in onCreate and set back to null in onDestroy, so it is non-null only
     * while the activity is alive.
     */
    public var dialogConfig: RichTextFormatter? = null

    /**
     * Reads the "black_theme" preference, which defaults to false when it has never been stored.
     */
    override fun usesCustomTheme(): Boolean =
        flowPreferences.preferenceStore.getBoolean("black_theme", false).get()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(NPFog.d(2071641684), null, false)
        // Last looked-up view ID, reported when a required view is missing
        var missingId = 2131361946
        val inflated = run bind@{
            val buttonClose = ViewBindings.findChildViewById<MaterialButton>(view, 2131361946) ?: return@bind null
            missingId = 2131362002
            val buttonInstall = ViewBindings.findChildViewById<MaterialButton>(view, 2131362002) ?: return@bind null
            missingId = 2131362053
            val buttonUpdate = ViewBindings.findChildViewById<MaterialButton>(view, 2131362053) ?: return@bind null
            missingId = 2131362250
            val changelogView = ViewBindings.findChildViewById<FormattingView>(view, 2131362250) ?: return@bind null
            missingId = 2131362412
            val layoutHeader = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362412) ?: return@bind null
            // The layout root must be a LinearLayout, otherwise this cast throws before the
            // remaining lookups run.
            val root = view as LinearLayout
            missingId = 2131362505
            val layoutProgress = ViewBindings.findChildViewById<LinearLayout>(view, 2131362505) ?: return@bind null
            missingId = 2131362522
            val progressIndicator = ViewBindings.findChildViewById<LinearProgressIndicator>(view, 2131362522) ?: return@bind null
            missingId = 2131362721
            val scrollViewChangelog = ViewBindings.findChildViewById<NestedScrollView>(view, 2131362721) ?: return@bind null
            missingId = 2131362882
            val textViewChanges = ViewBindings.findChildViewById<TextView>(view, 2131362882) ?: return@bind null
            missingId = 2131362943
            val textViewProgress = ViewBindings.findChildViewById<TextView>(view, 2131362943) ?: return@bind null
            missingId = 2131362981
            ViewBindings.findChildViewById<TextView>(view, 2131362981) ?: return@bind null
            missingId = 2131362980
            val textViewUpdateType = ViewBindings.findChildViewById<TextView>(view, 2131362980) ?: return@bind null
            missingId = 2131362986
            val textViewVersion = ViewBindings.findChildViewById<TextView>(view, 2131362986) ?: return@bind null
            missingId = 2131363047
            ViewBindings.findChildViewById<View>(view, 2131363047) ?: return@bind null
            ActivityUpdatingBinding(
                root, buttonClose, buttonInstall, buttonUpdate, changelogView,
                layoutHeader, layoutProgress, progressIndicator, scrollViewChangelog, textViewChanges,
                textViewProgress, textViewUpdateType, textViewVersion
            )
        }
        if (inflated == null) {
            // Turns the numeric ID into its resource name so the exception names the missing view.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        bindContentView(inflated)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The contains check keeps the activity from being added twice, and onDestroy removes it
        // again.
        val listeners = appManager.listeners
        if (!listeners.contains(this)) {
            listeners.add(this)
        }
        a_2.u(10)
        val formatter = RichTextFormatter(this)
        formatter.deferredApply = false
        formatter.inlineMode = false
        formatter.allowImages = true
        formatter.allowLinks = true
        dialogConfig = formatter
        val root = (binding as ActivityUpdatingBinding).root
        applyInsetsListener(root, 7, InsetsPaddingListener(7, this))
        // As a lifecycle observer, the requester is attached to the activity's result registry
        // before the activity starts.
        val permissionRequester = PermissionRequester(activityResultRegistry, this, "storage_permissions_denied")
        permissionRequest = permissionRequester
        lifecycle.addObserver(permissionRequester)
        val workManager = WorkManager.getInstance(this)
        // The flow emits the state list of the uniquely named download work. Launching it in
        // lifecycleScope stops collection when the activity is destroyed.
        val workInfoFlow = workManager.getWorkInfosForUniqueWorkFlow("UpdateDownloadWorker")
        val stateObserver = UpdateStateObserver(this)
        workInfoFlow.onEach(stateObserver).launchIn(lifecycleScope)

        val binding = this.binding as ActivityUpdatingBinding
        val buttonClose = binding.buttonClose
        // The close and header listeners are attached before the null check below, so they exist
        // even on the path that finishes immediately.
        buttonClose.setOnClickListener(UpdatingClickListener(this, 0))
        binding.layoutHeader.setOnClickListener(UpdatingClickListener(this, 1))
        // With no update info there is nothing to show, so the activity closes and none of the
        // remaining setup runs.
        val data = appManager.updateInfo.value
        if (data == null) {
            finish()
            return
        }
        a_2.a(buttonClose, 0.95f, 0.0f, false, 6)
        val buttonInstall = binding.buttonInstall
        a_2.a(buttonInstall, 0.97f, 0.78f, false, 4)
        val buttonUpdate = binding.buttonUpdate
        a_2.a(buttonUpdate, 0.97f, 0.78f, false, 4)
        binding.textViewVersion.text = getString(NPFog.d(2070199701), data.versionName)
        val changelog = data.changelog
        if (changelog != null) {
            try {
                // Rendering the changelog is posted to the view's message queue, and any exception
                // from posting is only printed. The visibility below is set either way.
                binding.changelogView.post(DispatchRunnable(this, data, binding, 13))
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        // The changelog area and its heading are shown only when the update carries a changelog.
        binding.scrollViewChangelog.isVisible = changelog != null
        binding.textViewChanges.isVisible = changelog != null
        val updateType = data.versionType
        // The badge is hidden for RELEASE updates, but its tint and label are still set for every
        // type.
        binding.textViewUpdateType.isVisible = updateType != UpdateType.RELEASE
        binding.textViewUpdateType.backgroundTintList = ColorStateList.valueOf(ThemeColors.resolveColor(this, updateType.colorAttr))
        binding.textViewUpdateType.setText(updateType.label)
        binding.progressIndicator.setIndicatorColor(ThemeColors.resolveColor(this, 2130968720))
        // Install is offered only if the APK for this exact version is already on disk.
        buttonInstall.isVisible = getDownloadedApk(data) != null
        buttonUpdate.updateLayoutParams<MarginLayoutParams> {
            // When both buttons are visible, Update gets a start margin so it does not touch
            // Install.
            marginStart = if (buttonInstall.isVisible) {
                a_2.u(6)
            } else {
                0
            }
        }
        // The label switches between two string resources depending on whether Install is shown.
        buttonUpdate.text = getString(
            if (buttonInstall.isVisible) 2131951929 else NPFog.d(2070199738)
        )
        buttonInstall.setOnClickListener(DispatchingClickListener(this, 27, data))
        buttonUpdate.setOnClickListener(UpdatingClickListener(this, 2))
    }

    public override fun onDestroy() {
        // Unregistering before super.onDestroy mirrors the registration in onCreate, so the
        // checker stops calling a destroyed activity.
        appManager.listeners.remove(this)
        super.onDestroy()
        dialogConfig = null
    }

    /**
     * Builds the expected file name from the version, for example versionCode 120 with
     * betaVersionCode 3 gives "120-3.apk", and 0 or a negative beta gives "120.apk". It returns
     * null if the APK directory or the file is missing, and prints and swallows any exception,
     * which also yields null.
     */
    public fun getDownloadedApk(info: VersionData): File? {
        return if (storageManager.getApkDir(true).exists()) {
            runCatching {
                val versionName = buildString {
                    append(info.versionCode.toString())
                    val betaVersionCode = info.betaVersionCode
                    if (betaVersionCode > 0) {
                        append("-$betaVersionCode")
                    }
                    append(".apk")
                }
                File(storageManager.getApkDir(true), versionName).let { apk ->
                    if (apk.exists()) {
                        apk
                    } else null
                }
            }.onFailure { it.printStackTrace() }.getOrNull()
        } else null
    }

    public companion object {

        public const val NO_FLAGS: Int = 0

    }

}
