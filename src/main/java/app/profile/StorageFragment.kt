/*
 * Shows where downloads are saved and how much space is used and free on the app's internal files
 * volume and, when present, on removable storage. onAttach takes the storage-directory helper and
 * the preferences from the app component before any view work. setupStorageInfo then reads the
 * saved download directory, drops it if it is no longer writable, highlights the matching row, and
 * fills the size and free-space texts. onCreate builds a permission requester tied to the
 * fragment's lifecycle.
 */
package app.profile

import app.activity.PermissionRequester
import app.core2.AppPreferences
import app.di.FragmentComponentImpl
import app.helpers.ThemeColors
import app.runtime.formatFileSize
import app.storage.StorageDirectories
import app.ui.binding.StorageSettingsBinding
import app.util4.ViewUtils

import android.content.Context
import android.os.Bundle
import android.os.StatFs
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import ru.zenvavo.R

import java.io.File

class StorageFragment : BaseSettingsFragment<StorageSettingsBinding>() {
    init {
        setThemeStyle(R.style.StorageSettingsTheme)
    }

    /**
     * Assigned in onCreate; being lateinit, reading it before then throws.
     */
    private lateinit var permissionRequest: PermissionRequester
    lateinit var storageManager: StorageDirectories
    lateinit var flowPreferences: AppPreferences

    /**
     * onAttach runs before onCreate and before any view setup, so both lateinit fields below are
     * set before setupStorageInfo reads them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The injected fields, from the app component through this sheet's component.
        val component = (generatedComponent() as FragmentComponentImpl).appComponent
        storageManager = component.storageDirectories.get()
        flowPreferences = component.appPreferences.get()
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): StorageSettingsBinding {
        return StorageSettingsBinding.inflate(inflater, container, false)
    }

    override fun setupStorageInfo(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val binding = binding

        // clear download location
        binding.layoutClearLocation.setOnClickListener {
            // dismiss is called inside the same coroutine after delete, so the sheet closes only
            // once the deletion call has returned.
            lifecycleScope.launch {
                flowPreferences.downloadDir.delete()
                dismiss()
            }
        }

        // A var because an unwritable directory resets it to null below.
        var downloadDirUri = flowPreferences.downloadDir.get()

        // If it's no longer writable, clear it.
        if (downloadDirUri != null && ViewUtils.ifWritable(File(downloadDirUri)) == null) {
            // The stored value is deleted in the background, but the local copy is nulled at once,
            // so the rest of this method already treats downloads as internal.
            lifecycleScope.launch {
                flowPreferences.downloadDir.delete()
            }
            downloadDirUri = null
        }

        val filesDirInfo = storageManager.getFilesDir()
        val sdDir = storageManager.getRemovableStorageDir()

        // Null and empty both count as internal; for example, a path that failed the writability
        // check above ends up here as internal.
        val isDownloadsOnInternal = downloadDirUri.isNullOrEmpty()

        // selection styling
        if (isDownloadsOnInternal) {
            // Each branch sets one row to colorSplash and clears the other, so exactly one row is
            // highlighted.
            binding.layoutInternal
                .setBackgroundColor(ThemeColors.resolveColor(requireContext(), R.attr.colorSplash))
            binding.layoutExternal
                .setBackground(null)
        } else {
            binding.layoutExternal
                .setBackgroundColor(ThemeColors.resolveColor(requireContext(), R.attr.colorSplash))
            binding.layoutInternal
                .setBackground(null)
        }

        // ----------- INTERNAL STORAGE -----------

        val internalStat = StatFs(filesDirInfo.path)
        // This size is that of the app's files directory alone, while the StatFs figures below
        // describe the whole volume holding it.
        val internalFolderSize = ViewUtils.computeDirectorySize(filesDirInfo)
        val internalFilesSize = getString(R.string.value_storage_size, formatFileSize(internalFolderSize))
        binding.textInternalSize.text = internalFilesSize

        // Bytes are block count times block size; for example, 1,000,000 free blocks of 4096 bytes
        // give 4,096,000,000 bytes, which the Long getters keep in range.
        val internalAvailable = internalStat.availableBlocksLong * internalStat.blockSizeLong
        val internalTotal = internalStat.blockCountLong * internalStat.blockSizeLong
        val internalAvailableText = formatFileSize(internalAvailable)
        val internalTotalText = formatFileSize(internalTotal)
        val freeSpacesText = getString(R.string.value_free_space, internalAvailableText, internalTotalText)
        binding.textInternalFreeSpace.text = freeSpacesText

        // ----------- SD CARD STORAGE (if any) -----------

        if (sdDir != null) {
            // If StatFs cannot read the removable path, the exception is caught and sdStat is
            // null.
            val sdStatResult = runCatching { StatFs(sdDir.path) }
            val sdStat = sdStatResult.getOrNull()

            // SD Card title
            val sdBase = getString(R.string.storage_sd_card)
            // The title joins the SD card label with the prefix that takePathPrefix returns for
            // the path.
            val sdRootName = ViewUtils.takePathPrefix(sdDir.path)
            val sdTitle = "$sdBase - $sdRootName"
            binding.textExternalTitle.text = sdTitle

            // SD Card folder size
            val sdFolderSize = ViewUtils.computeDirectorySize(sdDir)
            val sdFilesSize = getString(R.string.value_storage_size, formatFileSize(sdFolderSize))
            binding.textExternalSize.text = sdFilesSize

            // SD Card free space
            val sdAvailable = sdStat?.let { it.availableBlocksLong * it.blockSizeLong } ?: 0L
            val sdTotal = sdStat?.let { it.blockCountLong * it.blockSizeLong } ?: 0L
            val sdFreeSpacesText = getString(
                R.string.value_free_space,
                formatFileSize(sdAvailable),
                formatFileSize(sdTotal)
            )
            binding.textExternalFreeSpace.text = sdFreeSpacesText
        }

        // ----------- CLICK LISTENERS -----------

        binding.layoutInternal.setOnClickListener { }
        binding.layoutExternal.setOnClickListener { }

        // ----------- VISIBILITY -----------

        val showSdContainer = sdDir != null
        // The separator view and the external row appear only when a removable directory exists.
        binding.view.isVisible = showSdContainer
        binding.layoutExternal.isVisible = sdDir != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built with the activity's result registry and added as a lifecycle observer, so it
        // follows this fragment's lifecycle.
        permissionRequest = PermissionRequester(
            requireActivity().activityResultRegistry,
            requireActivity(),
            "storage_permissions_denied"
        ).also {
            lifecycle.addObserver(it)
        }
    }

    override val navigationStyle: Int
        get() = 3

    override val isStatusBarTranslucent: Boolean
        get() = true

    override val hasBottomNavigation: Boolean
        get() = true
}
