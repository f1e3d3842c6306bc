/*
 * Maps an integer kind to a new format style or watcher bound to one LibEditText. The `when` runs
 * inside the returned function, so each call creates a separate instance. Kinds 0 to 14 select
 * specific types. Any other value, including a negative one, yields an UnderlineWatcher.
 */
package app.editor

import android.text.Layout
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import app.editor2.AlignmentAction
import app.editor2.BlockFormatHandler
import app.editor2.BoldWatcher
import app.editor2.HeadingAction
import app.editor2.ItalicWatcher
import app.editor2.ListAction
import app.editor2.ListItemHandler
import app.editor2.ParagraphFormatHandler
import app.editor2.QuoteAction
import app.editor2.SpoilerWatcher
import app.editor2.StrikethroughWatcher
import app.editor2.UnderlineWatcher
import app.text.spans2.ToggleClickableSpan
import ru.zenvavo.ui.widgets.edittext.LibEditText
import ru.zenvavo.ui.widgets.edittext.styles.BoldStyle.BoldSpan
import ru.zenvavo.ui.widgets.edittext.styles.ItalicStyle.ItalicSpan

/** Returns a factory that creates the style or watcher selected by [kind] for [editText]. */
internal fun createSpanWatcher(editText: LibEditText, kind: Int): () -> Any = {
    when (kind) {

        0 -> ParagraphFormatHandler(editText)
        // The inline watchers pair a span class with a FormatStyle constant, for example BoldSpan
        // with BOLD.
        1 -> BoldWatcher(editText, BoldSpan::class.java, FormatStyle.BOLD)
        2 -> QuoteAction(editText)
        // Kinds 3, 10 and 11 share AlignmentAction and differ only in alignment: center, normal
        // and opposite.
        3 -> AlignmentAction(editText, Layout.Alignment.ALIGN_CENTER)
        // Kinds 4 and 5 differ only in the argument, 24 versus 20.
        4 -> HeadingAction(editText, 24)
        5 -> HeadingAction(editText, 20)
        6 -> ListAction(editText)
        7 -> ListItemHandler(editText)
        8 -> ItalicWatcher(editText, ItalicSpan::class.java, FormatStyle.ITALIC)
        // Kind 9 yields the TextWatcher defined in EditTextWatcher, not a tag style.
        9 -> EditTextWatcher(editText)
        10 -> AlignmentAction(editText, Layout.Alignment.ALIGN_NORMAL)
        11 -> AlignmentAction(editText, Layout.Alignment.ALIGN_OPPOSITE)
        12 -> BlockFormatHandler(editText)
        13 -> SpoilerWatcher(editText, ToggleClickableSpan::class.java, FormatStyle.SPOILER)
        14 -> StrikethroughWatcher(editText, StrikethroughSpan::class.java, FormatStyle.STRIKETHROUGH)
        else -> UnderlineWatcher(editText, UnderlineSpan::class.java, FormatStyle.UNDERLINE)
    }
}
