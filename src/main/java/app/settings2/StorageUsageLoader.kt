/*
 * Measures storage on the volume that holds the downloads directory. It fills the storage bar, the
 * free-space text and the per-segment size labels of the fragment's binding. The directory and its
 * stats are resolved on the IO dispatcher, then three GraphicData segments are built in a fixed
 * order that the label loop indexes by position.
 */
package app.settings2

import android.content.res.ColorStateList
import android.os.StatFs
import android.text.format.Formatter
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.files.computeDirectorySize
import app.helpers.ThemeColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class StorageUsageLoader(
    private val host: CacheSettingsFragment
) {
    suspend fun load() {
        val binding = CacheSettingsFragment.getBinding(host)
        val downloadsDir = withContext(Dispatchers.IO) {
            DownloadService(host).run()
        }
        val stats = withContext(Dispatchers.IO) {
            ContinueItem(downloadsDir).run()
        }
        val totalBytes = stats.totalBytes

        val appCache = host.requireContext().cacheDir
        val downloadsBytes = File(downloadsDir, "manga").computeDirectorySize()
        val appCacheBytes = appCache.computeDirectorySize()
        // The image-cache segment adds the app cache directory to the disk cache, for example 40
        // MB plus 10 MB gives 50 MB.
        val imageCacheBytes = host.getStorageManager().imageLoader.diskCache.size() + appCacheBytes

        // Space already taken on the volume that holds the downloads
        val usedBytes = StatFs(downloadsDir.path).let {
            val available = it.availableBlocksLong
            val blockSize = it.blockSizeLong
            // With 64,000,000,000 total bytes and 1,000,000 free blocks of 4096 bytes, used space
            // is 59,904,000,000.
            totalBytes - blockSize * available
        }
        // This segment is used space minus downloads and image cache, so the three segments sum to
        // usedBytes; nothing clamps it at zero.
        val freeGraphic = GraphicData(-8934930, usedBytes - (downloadsBytes + imageCacheBytes), false)
        val downloadsGraphic = GraphicData(ThemeColors.resolveColor(host.requireContext(), 2130969231), downloadsBytes, true)
        val imageCacheTint = ThemeColors.resolveColor(host.requireContext(), 2130969959)
        val graphicsList = listOf(freeGraphic, downloadsGraphic, GraphicData(ThemeColors.withAlpha(imageCacheTint, 130), imageCacheBytes, true))

        binding.storageBar.setData(totalBytes, graphicsList)

        // Free space comes from the stats returned by ContinueItem, not the StatFs above:
        // 1,000,000 blocks of 4096 bytes gives 4,096,000,000 before formatting.
        val freeText = host.getString(2131951718, Formatter.formatFileSize(host.context, stats.let {
            val available = it.availableBlocksLong
            val blockSize = it.blockSizeLong
            blockSize * available
        }))
        binding.freeSpaceText.text = freeText

        val labels = binding.sizeLabels
        var idx = 0
        val labelCount = labels.childCount
        // Label i, legend item i and graphicsList[i] are matched by position; labels that are not
        // TextViews, and any beyond index 2, are skipped.
        while (idx < labelCount) {
            val labelView = labels.getChildAt(idx) as? TextView
            if (labelView == null) {
                idx++
                continue
            }
            val graphic = graphicsList.getOrNull(idx)
            if (graphic == null) {
                idx++
                continue
            }
            val container = binding.legendItems.getChildAt(idx)
            if (container != null && container is ViewGroup) {
                val child = container.getChildAt(0)
                // An ImageView gets the colour as an image tint and any other first child gets it
                // as a background tint; an empty container is left unchanged, but its label text
                // is still written.
                when (child) {
                    is ImageView -> child.imageTintList = ColorStateList.valueOf(graphic.color)
                    null -> { }
                    else -> child.backgroundTintList = ColorStateList.valueOf(graphic.color)
                }
            }
            labelView.text = Formatter.formatFileSize(host.context, graphic.bytesCount)
            idx++
        }
    }
}
