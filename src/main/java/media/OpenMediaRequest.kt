package media

import android.content.Context
import android.content.Intent
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter
import ru.zenvavo.ui.reader.ReaderActivity

/**
 * A request to open [media] in the reader. [manual] is set when the user asked for it knowingly
 * (an accepted warning), so the age dialogs are not shown again. [chapter] and [branchId], when
 * given, are where the reader opens the title (the reading history continues there).
 */
class OpenMediaRequest(val media: Media, val manual: Boolean = false, val chapter: Chapter? = null, val branchId: Long? = null) {

    /** The reader's intent with the title under the key ReaderViewModel2 reads. */
    fun createIntent(context: Context): Intent =
        Intent(context, ReaderActivity::class.java)
            .putExtra("ru.zenvavo.reader.media", media)
            .apply {
                chapter?.let { putExtra("ru.zenvavo.reader.chapter", it) }
                branchId?.let { putExtra("ru.zenvavo.reader.branch_id", it) }
            }
}
