/*
 * Defers an image insertion until the renderer's view next changes its text: the new text is
 * copied, the bitmap is inserted into the copy at the stored offset, and the watcher then
 * detaches.
 */
package app.html

import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import app.html.spans.HtmlRenderer

class ImageInsertWatcher(
    private val owner: LinkImageTagHandler,
    private val start: Int,
    private val drawable: BitmapDrawable,
    private val spanner: HtmlRenderer
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        // The copy and the stored offset go to insertImage, which both inserts the image and sets
        // the result back on the renderer's view.
        LinkImageTagHandler.insertImage(owner, SpannableStringBuilder(s), start, drawable)
        spanner.view!!.removeTextChangedListener(this)
    }
}
