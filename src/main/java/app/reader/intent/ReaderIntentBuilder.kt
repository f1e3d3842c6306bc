package app.reader.intent

import android.content.Context
import android.content.Intent
import media.OpenMediaRequest
import ru.zenvavo.client.model.media.Media
import ru.zenvavo.client.model.media.manga.Chapter

/**
 * The reader's intent for [media], as the title page's chapter list opens it: [setChapter] is the
 * chapter it opens at, [applyPosition] marks a copy on the device and its version. [isLocal] is
 * whether the list is the device's copy. With [skipCheck] set by its caller, the reader's openReader shows no age
 * warning.
 */
class ReaderIntentBuilder(context: Context, val media: Media, isLocal: Boolean) {
    var skipCheck = false
    val intent: Intent = OpenMediaRequest(media).createIntent(context)

    /** A null [chapter] leaves the intent as it is. */
    fun setChapter(chapter: Chapter?) {
        chapter?.let { intent.putExtra("ru.zenvavo.reader.chapter", it) }
    }

    /** The branch the reader opens [branchId] in; a null one adds nothing. */
    fun putBranchId(branchId: Long?) {
        branchId?.let { intent.putExtra("ru.zenvavo.reader.branch_id", it) }
    }

    /** Without [isLocal] no flag is added; a null [version] adds none either. */
    fun applyPosition(isLocal: Boolean, version: Int?) {
        if (isLocal) intent.putExtra("ru.zenvavo.reader.is_local", true)
        version?.let { intent.putExtra("ru.zenvavo.reader.local_version", it) }
    }
}
