// The else case of ExpandVisibilityTask.run (the reader's comment rows), moved out word for word:
// TypedCommentItem (app/ui/reader) is out. It goes back when that type comes in; this file stays out
// of the build.
package app.feed.delegates

import android.view.View
import app.ui.reader.TypedCommentItem

internal fun ExpandVisibilityTask.runPending() {
        when (action) {
            else -> {
                withBinding.run {
                    buttonExpand.visibility =
                        if (description.lineCount > 6) View.VISIBLE else View.GONE
                    frameGradient.visibility =
                        if ((binding.item() as TypedCommentItem).selected || buttonExpand.visibility != View.VISIBLE) View.GONE else View.VISIBLE
                }
            }
        }
}
