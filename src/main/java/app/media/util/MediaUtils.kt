package app.media.util

import android.content.Context
import app.comment.CommentTarget
import android.view.Gravity
import android.widget.NumberPicker
import androidx.fragment.app.Fragment
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import app.source.ChapterSource
import app.source.MediaSource
import app.collection3.CollectionApi
import ru.zenvavo.ui.home.model.CollectionItem
import app.ui.helpers.NumberPickerConfirmListener
import app.util2.CommonUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Calendar
import org.json.JSONObject
import ru.zenvavo.client.model.Toast
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter

/** Showing the app's [Toast] messages and the year picker; reading the item a comment was left on. */
object MediaUtils {

    /** Runs [query], a repository call over its continuation (RepositoryDispatchLambda), in a transaction of [db]. */
    @JvmStatic
    suspend fun executeQuery(db: RoomDatabase, query: (Any?) -> Any?): Any? =
        db.withTransaction { suspendCoroutineUninterceptedOrReturn { query(it) } }

    /**
     * Shows [toast]'s message; a silent toast (type 1) shows nothing. A [yOffset] above 0 lifts it
     * that many pixels from the bottom. [mask] is the default-argument mask the callers pass along
     * and selects nothing.
     */
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context, toast: Toast, yOffset: Float = 0f, @Suppress("UNUSED_PARAMETER") mask: Int = 0) {
        if (toast.type == 1) return
        android.widget.Toast.makeText(context, toast.message, android.widget.Toast.LENGTH_SHORT).apply {
            if (yOffset > 0f) setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, yOffset.toInt())
        }.show()
    }

    /** [showToast] in the fragment's context; nothing when the fragment is not attached. */
    @JvmStatic
    @JvmOverloads
    fun showToast(fragment: Fragment, toast: Toast, yOffset: Float = 0f, mask: Int = 0) {
        showToast(fragment.context ?: return, toast, yOffset, mask)
    }

    /**
     * A dialog titled [title] with a picker of the years from 1900 to this one, at [value] or this
     * year; OK hands the picked year to [callback], the neutral button null (the bound cleared).
     */
    @JvmStatic
    fun showNumberPickerDialog(context: Context, title: String, value: Int?, callback: (Int?) -> Unit) {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val picker = NumberPicker(context).apply {
            minValue = 1900
            maxValue = year
            this.value = value ?: year
        }
        MaterialAlertDialogBuilder(context).setTitle(title).setView(picker)
            .setPositiveButton(android.R.string.ok, NumberPickerConfirmListener(callback, picker))
            .setNeutralButton("Сбросить") { _, _ -> callback(null) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The item a comment was left on, from its "relation" object [job]: for a "chapter" a
     * [ChapterSource] with the media under "manga", opened at the comment's [page]; for a media
     * kind a [MediaSource]; for a "collection" a [CollectionItem] (its site in description, as the
     * collection's page is opened with it); null for any other kind.
     */
    @JvmStatic
    fun parseItem(page: Int, relationType: String, job: JSONObject): CommentTarget? = when (relationType) {
        "chapter" -> ChapterSource(
            parseMedia(job.getJSONObject("manga")),
            Chapter(
                job.getLong("id"), job.getString("volume"), job.getString("number"),
                job.optString("name"), progress = page
            ),
            CommonUtils.optNonEmptyString("branch_id", job)?.toLongOrNull()
        )
        "anime", "manga", "media", "novel" -> MediaSource(parseMedia(job))
        "collection" -> CollectionItem(CollectionApi.parseCollection(job, null), null)
        else -> null
    }

    private fun parseMedia(json: JSONObject) = Media(
        CommonUtils.getLocalizedName(json),
        json.getJSONObject("cover").getString("default"),
        json.getString("slug_url"),
        json.optJSONObject("status")?.let { CommonUtils.optNonEmptyString("label", it) } ?: "",
        json.getJSONObject("type").getString("label"),
        json.getString("model"),
        json.getString("site"),
        json.getLong("id"),
        ageRestriction = json.optJSONObject("ageRestriction")?.optString("label").orEmpty()
            .filter { it.isDigit() }.toIntOrNull() ?: 0
    )
}
