/*
 * Builds a storage settings screen that shows free space and storage stats, clears the data, disk
 * and image caches, the search history and downloads, opens a sheet for the download path and
 * stores the "download_only_via_wifi" preference. `onAttach` pulls the dependencies from the app
 * component, `createBinding` builds the view binding from required child views, and
 * `onViewCreated` fills the labels and routes every clickable view to `onClick`. `onClick` picks
 * an action by view id. Slow reads and deletes run on `Dispatchers.IO`, and their results go back
 * to the main thread for the views. The downloads and disk cache actions are gated by the download
 * manager's paused flag, and the data cache action also by active downloads; when refused, they
 * fall through to a warning toast.
 */
package app.settings2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import cache.CacheViewModel

import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton

import core.SettingsManager

import databinding.CacheSettingsBinding

import disk.DiskCache

import app.download.DownloadManager

import app.util4.ViewUtils

import app.di.FragmentComponentImpl

import app.runtime.formatFileSize

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.profile.StorageFragment

import app.core2.AppPreferences

import ru.zenvavo.client.db.LibDatabase
import ru.zenvavo.client.model.Toast
import ru.zenvavo.ui.settings.data.StorageGraphicView
import ru.zenvavo.ui.widgets.LibAppBarLayout
import ru.zenvavo.ui.widgets.LibSwitch

import app.storage.StorageDirectories

import app.helpers.ThemeColors

import app.filter.ToastCreator
import app.media.util.MediaUtils

import ui.base.BaseFragment
import ui.base.BaseViewModel

/**
 * One `onClick` serves all the cleanup buttons and the local path row, choosing the action by view
 * id.
 */
class CacheSettingsFragment : BaseFragment<CacheSettingsBinding>(), View.OnClickListener {
    /**
     * These `lateinit` fields are set in `onAttach`, which runs before `onViewCreated`, so reading
     * them any earlier throws `UninitializedPropertyAccessException`.
     */
    lateinit var flowPreferences: AppPreferences
    lateinit var database: LibDatabase
    lateinit var storageManager: StorageDirectories
    lateinit var downloadManager: DownloadManager
    lateinit var settingsManager: SettingsManager

    /**
     * The view model is scoped to the host activity, so its loading state outlives this fragment's
     * view and is shared with other fragments of that activity.
     */
    val viewModel: CacheViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The injected fields, from the app component through this screen's component.
        val component = (generatedComponent() as FragmentComponentImpl).appComponent
        flowPreferences = component.appPreferences.get()
        database = component.database.get()
        storageManager = component.storageDirectories.get()
        downloadManager = component.downloadManager.get()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pads the root by the system bar bottom inset, so the last rows are not drawn under the
        // navigation bar.
        applyWindowInsets(view, WindowInsetsCompat.Type.systemBars()) { insets ->
            binding.root.updatePadding(bottom = insets.bottom)
        }
        // The coroutine below captures this local binding, so it writes to the views that existed
        // when it was launched.
        val binding = this.binding
        val toolbar = binding.toolbar
        toolbar.setNavigationIcon(2131231077)
        toolbar.setNavigationIconTint(ThemeColors.resolveColor(requireContext(), 2130969959))
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        updateCacheSizes()
        // Storage stats are read on IO; only the `setStats` call goes back to Main, because views
        // may only be touched there.
        lifecycleScope.launch(Dispatchers.IO) {
            val stats = storageManager.getStorageStats()
            withContext(Dispatchers.Main) { binding.storageGraphic.setStats(stats) }
        }
        val buttonDataCache = binding.buttonDataCache
        val value = viewModel
        // Dims and disables the button while the view model is busy
        android.support.v4.media.session.a_2.L(buttonDataCache, value.loading, viewLifecycleOwner, 0.7f)
        val buttonCache = binding.buttonCache
        // The label is a resource string, a space, then the disk cache's current size; `onClick`
        // rewrites it with size zero after clearing.
        buttonCache.text = getString(2131951785) + " " +
                formatFileSize((storageManager.cacheHolder.cache as DiskCache).size())
        val buttonImageCache = binding.buttonImageCache
        buttonImageCache.text = getString(2131951785) + " " +
                formatFileSize(ViewUtils.computeDirectorySize(File(storageManager.context.cacheDir, "image-cache")))
        val switchDownloadOnlyViaWifi = binding.switchDownloadOnlyViaWifi
        // The switch starts from the stored flag, false if never saved; the change listener is
        // attached only later, so this initial set does not write back.
        switchDownloadOnlyViaWifi.isChecked =
            flowPreferences.preferenceStore.getBoolean("download_only_via_wifi", false).get()
        buttonDataCache.setOnClickListener(this)
        buttonCache.setOnClickListener(this)
        buttonImageCache.setOnClickListener(this)
        binding.buttonSearchHistory.setOnClickListener(this)
        binding.buttonDownloads.setOnClickListener(this)
        binding.layoutLocalPath.setOnClickListener(this)
        // Tapping the row toggles the switch, which fires the change listener below, so the row
        // and the switch share one write path to the preference.
        binding.layoutDownloadOnlyViaWifi.setOnClickListener { binding.switchDownloadOnlyViaWifi.toggle() }
        switchDownloadOnlyViaWifi.setOnCheckedChangeListener { _, isChecked ->
            flowPreferences.preferenceStore.getBoolean("download_only_via_wifi", false).set(isChecked)
        }
        // The path text follows the stored download directory and is updated whenever that
        // preference emits a new value.
        val localPathFlow = flowPreferences.downloadDir.asFlow()
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return, picking
            // up the current path again.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                localPathFlow.collect { path -> this@CacheSettingsFragment.binding.textLocalPath.text = path.toString() }
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CacheSettingsBinding {
        // The inflated root must be a `CoordinatorLayout`; the cast in the return throws
        // otherwise.
        val view = inflater.inflate(2131558488, container, false)

        // Looks up a child view that the layout must contain
        fun <T : View> required(id: Int): T =
            androidx.viewbinding.ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Lookups whose result is dropped only check that the layout contains those views; a
        // missing one fails here with its resource name.
        required<LibAppBarLayout>(2131361890)
        val buttonDataCache = required<MaterialButton>(2131361971)
        val buttonDownloads = required<MaterialButton>(2131361983)
        val buttonSearchHistory = required<MaterialButton>(2131361997)
        val buttonImageCache = required<MaterialButton>(2131361999)
        val buttonCache = required<MaterialButton>(2131362013)
        required<View>(2131362185)
        required<ImageView>(2131362317)
        val layoutDownloadOnlyViaWifi = required<LinearLayout>(2131362401)
        val layoutLocalPath = required<ConstraintLayout>(2131362402)
        val layoutCacheSection = required<LinearLayout>(2131362442)
        val layoutDownloadsSection = required<LinearLayout>(2131362448)
        required<LinearLayout>(2131362504)
        val storageGraphic = required<StorageGraphicView>(2131362793)
        val switchDownloadOnlyViaWifi = required<LibSwitch>(2131362810)
        required<TextView>(2131362851)
        required<TextView>(2131362852)
        required<TextView>(2131362858)
        val textLocalPath = required<TextView>(2131362876)
        val textStorageInfo = required<TextView>(2131362901)
        val toolbar = required<MaterialToolbar>(2131363010)
        required<View>(2131363054)
        required<View>(2131363056)
        required<View>(2131363059)
        // The argument order must match the `CacheSettingsBinding` constructor, since many
        // arguments share a type and a swap would still compile.
        return CacheSettingsBinding(
            view as CoordinatorLayout,
            buttonDataCache, buttonDownloads, buttonSearchHistory, buttonImageCache,
            buttonCache, layoutDownloadOnlyViaWifi, layoutLocalPath, layoutCacheSection,
            layoutDownloadsSection, storageGraphic, switchDownloadOnlyViaWifi, textLocalPath, textStorageInfo,
            toolbar
        )
    }

    /**
     * Reads free space on IO, then, back on `lifecycleScope`'s main dispatcher, shows it in
     * `textStorageInfo`; callers here ignore the returned `Job`.
     */
    fun updateCacheSizes(): Job = lifecycleScope.launch {
        val freeSpace = withContext(Dispatchers.IO) { storageManager.getFreeSpace() }
        binding.textStorageInfo.text = formatFileSize(freeSpace)
    }

    override fun onClick(view: View?) {
        // A null view or an unknown id hits `else` and returns without any toast.
        when (view?.id) {
            // data cache
            2131361971 -> {
                // Clearing starts when the paused flag is false or when no downloads are active;
                // otherwise control leaves the `when` and reaches the warning.
                if (!downloadManager.paused.get() || !viewModel.downloads.hasActive()) {
                    val value = viewModel
                    BaseViewModel.launchWithLoading(value, value.loading, Dispatchers.Default) {
                        value.clearDataCache()
                    }
                    return
                }
            }

            // downloads
            2131361983 -> {
                if (!downloadManager.paused.get()) {
                    // Only when the paused flag is false; the lambda deletes downloads on IO, then
                    // refreshes free space on Main.
                    com.bumptech.glide.d_2.c0(
                        requireActivity(), getString(2131951788), 2131951785, 2132017911, null,
                        {
                            lifecycleScope.launch(Dispatchers.IO) {
                                storageManager.deleteDownloads()
                                withContext(Dispatchers.Main) { updateCacheSizes() }
                            }
                        },
                        20
                    )
                    return
                }
            }

            // disk cache
            2131362013 -> {
                // Example: paused true with a size of 0 clears; paused true with 1024 bytes skips
                // to the warning; paused false clears whatever the size.
                if (!downloadManager.paused.get() || (storageManager.cacheHolder.cache as DiskCache).size() <= 0L) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        (storageManager.cacheHolder.cache as DiskCache).clear()
                        withContext(Dispatchers.Main) {
                            binding.buttonCache.text = getString(2131951785) + " " + formatFileSize(0L)
                            updateCacheSizes()
                        }
                    }
                    return
                }
            }

            // image cache
            2131361999 -> {
                // Glide requires `clearMemory` on the main thread and `clearDiskCache` off it,
                // hence the split between this line and the IO block.
                Glide.get(requireContext()).clearMemory()
                lifecycleScope.launch {
                    // The label is recomputed only after the disk clear finishes, so it shows the
                    // directory size left over from clearing.
                    withContext(Dispatchers.IO) { Glide.get(requireContext()).clearDiskCache() }
                    binding.buttonImageCache.text = getString(2131951785) + " " + formatFileSize(
                        ViewUtils.computeDirectorySize(File(storageManager.context.cacheDir, "image-cache"))
                    )
                    updateCacheSizes()
                }
                return
            }

            // search history
            2131361997 -> {
                // Gated by nothing; the lambda empties the search table on IO, and nothing on
                // screen is refreshed afterwards.
                com.bumptech.glide.d_2.c0(
                    requireActivity(),
                    "\u0412\u044b \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0442\u0435\u043b\u044c\u043d\u043e \u0445\u043e\u0442\u0438\u0442\u0435 \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0441\u0442\u043e\u0440\u0438\u044e \u043f\u043e\u0438\u0441\u043a\u0430?",
                    0, 0, null,
                    { lifecycleScope.launch(Dispatchers.IO) { database.searchDao().clear() } },
                    30
                )
                return
            }

            // local path
            2131362402 -> {
                // Opens the storage sheet under the tag "LocalPathSheet"; the path text then
                // updates through the flow collected in `onViewCreated`.
                StorageFragment().show(parentFragmentManager, "LocalPathSheet")
                return
            }

            else -> return
        }
        // Cleanup is refused while downloads are running
        val activity = requireActivity()
        // Reached only from the data cache, downloads and disk cache branches when their condition
        // fails; every other branch returns first.
        val message = getString(2131951791)
        MediaUtils.showToast(activity, ToastCreator.makeWarning(message))
    }
}
