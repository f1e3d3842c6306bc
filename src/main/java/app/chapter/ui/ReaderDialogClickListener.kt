/*
 * Handles navigation and report clicks from reader rows, using the activity behind callback. Kinds
 * 0 and 1 check the ChapterItem's title. With a title, they turn the page backward or forward in
 * the primary navigation fragment. Without one, they open the previous chapter or close the reader
 * flow. Kind 2 and every other kind open the report dialog for the ChapterModerationItem's chapter
 * id.
 */
package app.chapter.ui

import android.view.View
import app.listing2.Identifiable
import pages.ReaderPagesFragment as ReaderPage
import app.ui.reader.ChapterItem
import app.ui.reader.ChapterModerationItem
import delegates.DelegateViewHolder
import ru.zenvavo.ui.reader.ReaderActivity

internal class ReaderDialogClickListener : View.OnClickListener {

    private val binding: DelegateViewHolder
    private val callback: Identifiable
    private val kind: Int

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // A non-null title selects page turning; a null title selects chapter-level
                // navigation.
                if ((binding.item as ChapterItem).title != null) {
                    (callback as ReaderActivity)
                        .supportFragmentManager
                        .primaryNavigationFragment.let { fragment ->
                            if (fragment is ReaderPage) {
                                fragment.previousPage()
                            }
                        }
                } else {
                    (callback as ReaderActivity).openPreviousChapter()
                }
            }
            1 -> {
                // Same title test as kind 0, leading forward instead.
                if ((binding.item as ChapterItem).title != null) {
                    (callback as ReaderActivity)
                        .supportFragmentManager
                        .primaryNavigationFragment.let { fragment ->
                            if (fragment is ReaderPage) {
                                fragment.nextPage()
                            }
                        }
                } else {
                    (callback as ReaderActivity).closeReaderFlow()
                }
            }
            // Kind 2 and the else branch run identical code.
            2 -> (callback as ReaderActivity).showReportDialog(
              (binding.item as ChapterModerationItem).chapter.id
            )
            else -> (callback as ReaderActivity).showReportDialog(
              (binding.item as ChapterModerationItem).chapter.id
            )
        }
    }

    constructor(callback: Identifiable, binding: DelegateViewHolder, i: Int) {
        this.kind = i
        this.callback = callback
        this.binding = binding
    }

    /**
     * The activity itself is stored as the callback, so onClick's casts to ReaderActivity always
     * succeed for listeners built this way.
     */
    constructor(binding: DelegateViewHolder, activity: ReaderActivity, i: Int) {
        this.kind = i
        this.binding = binding
        this.callback = activity
    }
}
