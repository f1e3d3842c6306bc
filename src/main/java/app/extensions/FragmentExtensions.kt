package app.extensions

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.navigation.router
import androidx.fragment.app.FragmentManager
import androidx.work.OneTimeWorkRequest
import androidx.work.workDataOf
import app.download.DownloadState
import app.pages.EventListener
import ru.zenvavo.R
import ru.zenvavo.client.model.media.manga.Branch
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.download.worker.DeleteLocalWorker

object FragmentExtensions {

    /**
     * Hands [value] to each screen of [activity] open under the route key [key] (the tag its
     * navigator gave it) that takes events; with none open, nothing happens. A [code] other than
     * -1 is the event's type. A null [key] hands it to every screen that takes events.
     */
    @JvmStatic
    fun postResult(activity: FragmentActivity, key: String?, value: Any, code: Int) {
        deliver(activity.supportFragmentManager, key, value, code)
    }

    /** [postResult] from a fragment's context, which is its activity. */
    @JvmStatic
    fun postEvent(context: Context, key: String, value: Any, code: Int) = postResult(context as FragmentActivity, key, value, code)

    /** The router of the screen stack [fragment] is in. */
    @JvmStatic
    fun getRouter(fragment: Fragment) = fragment.router()

    /**
     * The work that deletes the downloaded copy of [chapter] (in [branch], when it has one) of the
     * title [slug]: its id is "<chapter id>-<branch id>", or the chapter id alone, as the chapter
     * list's deletion of its selected rows names them.
     */
    @JvmStatic
    fun deleteLocalRequest(slug: String, chapter: Chapter, branch: Branch?): OneTimeWorkRequest {
        val id = if (branch != null) "${chapter.id}-${branch.branchId}" else "${chapter.id}"
        return OneTimeWorkRequest.Builder(DeleteLocalWorker::class.java)
            .setInputData(workDataOf("slug" to slug, "ids" to arrayOf(id)))
            .build()
    }

    /**
     * The icon of a chapter row's download button: cancel while [state] is under way, an error
     * mark when the finished download left [error], a check once [branch] (else [chapter]) is on
     * the device, else the download arrow.
     */
    @JvmStatic
    fun downloadIconRes(chapter: Chapter?, branch: Branch?, state: DownloadState, error: String?): Int = when {
        !state.isFinished() -> R.drawable.ic_cancel
        error != null -> R.drawable.ic_error
        branch?.hasLocalPath() ?: (chapter?.hasLocalPath() == true) -> R.drawable.ic_check
        else -> R.drawable.ic_download
    }

    private fun deliver(manager: FragmentManager, key: String?, value: Any, code: Int) {
        for (fragment in manager.fragments) {
            if ((key == null || fragment.tag == key) && fragment is EventListener) {
                if (code == -1) fragment.onEvent(value) else fragment.onEvent(code, value)
            }
            if (fragment.isAdded) deliver(fragment.childFragmentManager, key, value, code)
        }
    }
}
