package P0

import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkManager

/**
 * The program's merged helpers of this short name; only the ones its callers use.
 */
object D_2 {
    /**
     * Whether the "DataDownloader" work (TaskDownloaderWorker) is running now, so the download
     * handlers enqueue it again only when it is not.
     */
    @JvmStatic
    fun O(context: Context): Boolean =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork("DataDownloader").get()
            .any { it.state == WorkInfo.State.RUNNING }
}
